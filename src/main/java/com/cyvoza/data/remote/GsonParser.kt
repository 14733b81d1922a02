package com.cyvoza.data.remote

import com.google.gson.Gson

/** One Gson shared by every screen that parses a response body. */
val gsonParser: Gson = Gson()
