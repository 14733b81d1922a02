/*
 * Sends a like toggle for a given resource through the shared API service.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.LikeRequest
import com.cyvoza.data.remote.ResourceDto
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * The target type is the literal "resource"; callers receive the Retrofit Response with a
 * JsonObject body.
 */
internal suspend fun toggleLikeRequest(resource: ResourceDto): Response<JsonObject> =
    ApiClient.service.toggleLike(LikeRequest("resource", resource.id))
