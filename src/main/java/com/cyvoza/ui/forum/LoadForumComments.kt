/*
 * Fetches the comments of one post and returns the raw, unparsed JSON response.
 */
package com.cyvoza.ui.forum

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

suspend fun loadForumComments(postId: String): Response<JsonObject> {
    return ApiClient.service.getComments(postId)
}
