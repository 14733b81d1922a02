/*
 * Builds a CreatePostRequest from the current form state and sends it through
 * ApiClient.service.createPost, returning the raw Retrofit response for the caller to inspect.
 */
package com.cyvoza.ui.forum

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.CreatePostRequest
import com.google.gson.JsonObject
import retrofit2.Response

suspend fun submitPost(
    title: MutableState<String>,
    content: MutableState<String>,
    format: MutableState<String>,
    imageUrl: MutableState<String>,
    videoUrl: MutableState<String>,
    attachUrl: MutableState<String>
): Response<JsonObject> {
    // Every field except format is trimmed, so whitespace-only input is sent as an empty string.
    return ApiClient.service.createPost(
        CreatePostRequest(
            title = title.value.trim(),
            content = content.value.trim(),
            format = format.value,
            imageUrl = imageUrl.value.trim(),
            videoUrl = videoUrl.value.trim(),
            attachUrl = attachUrl.value.trim()
        )
    )
}
