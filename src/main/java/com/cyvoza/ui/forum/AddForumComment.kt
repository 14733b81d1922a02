/*
 * Posts a comment on a forum post through the shared API service and returns the unparsed JSON
 * response; only the sent copy is trimmed, so the state keeps its text.
 */
package com.cyvoza.ui.forum

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.CreateCommentRequest
import com.google.gson.JsonObject
import retrofit2.Response

suspend fun addForumComment(postId: String, newCommentText: MutableState<String>): Response<JsonObject> {
    return ApiClient.service.addComment(
        CreateCommentRequest(
            postId = postId,
            content = newCommentText.value.trim(),
        ),
    )
}
