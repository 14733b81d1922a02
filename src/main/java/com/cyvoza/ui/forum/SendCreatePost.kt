/*
 * Submits the post form through safeApiCall and maps the result onto Compose state: success hands
 * control to the onPostCreated callback, and failure stores an error message.
 */
package com.cyvoza.ui.forum

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.safeApiCall

internal suspend fun sendCreatePost(
    title: MutableState<String>,
    content: MutableState<String>,
    format: MutableState<String>,
    imageUrl: MutableState<String>,
    videoUrl: MutableState<String>,
    attachUrl: MutableState<String>,
    onPostCreated: () -> Unit,
    isSubmitting: MutableState<Boolean>,
    errorMsg: MutableState<String>
) {
    val result = safeApiCall {
        submitPost(title, content, format, imageUrl, videoUrl, attachUrl)
    }
    result.onSuccess {
        isSubmitting.value = false
        onPostCreated()
    }.onFailure { e ->
        errorMsg.value = e.message ?: "发布失败"
        isSubmitting.value = false
    }
}
