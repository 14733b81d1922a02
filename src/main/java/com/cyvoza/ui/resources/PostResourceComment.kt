/*
 * Sends a new comment for a resource and returns the raw JSON response.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.ResourceCommentRequest
import com.cyvoza.data.remote.ResourceDto
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Only the resource's id and the text go into the request body.
 */
internal suspend fun postResourceComment(resource: ResourceDto, text: String): Response<JsonObject> =
    ApiClient.service.addResourceComment(
        ResourceCommentRequest(
            resource.id,
            text,
        )
    )
