package com.cyvoza.data.remote

import com.google.gson.annotations.SerializedName

/** New forum post; the uploaded links go under the names PostDto reads back. */
data class CreatePostRequest(
    val title: String,
    val content: String,
    val format: String,
    @SerializedName("image") val imageUrl: String = "",
    @SerializedName("video") val videoUrl: String = "",
    @SerializedName("attachment") val attachUrl: String = ""
)
