/*
 * Requests the resource list with the fixed arguments 1 and 50 and returns the raw JSON.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun fetchResources(): Response<JsonObject> =
    ApiClient.service.getResources(1, 50)
