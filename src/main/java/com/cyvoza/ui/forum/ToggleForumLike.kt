/*
 * Toggles a like on a post by sending the target type "post" with its id, returning raw JSON.
 */
package com.cyvoza.ui.forum

import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.LikeRequest
import com.cyvoza.data.remote.PostDto
import com.google.gson.JsonObject
import retrofit2.Response

suspend fun toggleForumLike(post: PostDto): Response<JsonObject> {
    return ApiClient.service.toggleLike(LikeRequest("post", post.id))
}
