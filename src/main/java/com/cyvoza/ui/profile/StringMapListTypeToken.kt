/*
 * TypeToken subclass that keeps the List<Map<String, String>> generic type available to Gson at
 * runtime.
 */
package com.cyvoza.ui.profile

import com.google.gson.reflect.TypeToken

class StringMapListTypeToken : TypeToken<List<Map<String, String>>>()
