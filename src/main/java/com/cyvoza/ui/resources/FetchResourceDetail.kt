/*
 * Requests one resource's detail by its ID and returns the raw Retrofit JSON response.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun fetchResourceDetail(resourceId: String): Response<JsonObject> =
    ApiClient.service.getResourceDetail(resourceId)
