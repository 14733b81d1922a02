/*
 * Suspending wrapper returning the home endpoint's raw JSON response from ApiClient.service.
 */
package com.cyvoza.ui.home

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun fetchHome(): Response<JsonObject> {
    return ApiClient.service.getHome()
}
