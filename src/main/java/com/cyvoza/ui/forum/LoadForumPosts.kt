/*
 * Fetches only page 1, up to 50 posts, and returns the raw JSON response.
 */
package com.cyvoza.ui.forum

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

suspend fun loadForumPosts(): Response<JsonObject> {
    return ApiClient.service.getPosts(page = 1, perPage = 50)
}
