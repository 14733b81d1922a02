/*
 * Requests the comments of one resource by its ID and returns the raw Retrofit JSON response.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun fetchResourceComments(resourceId: String): Response<JsonObject> =
    ApiClient.service.getResourceComments(resourceId)
