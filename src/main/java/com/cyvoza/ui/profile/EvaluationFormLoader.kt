/*
 * Suspends on the service's getEvaluationForm call and returns the raw Retrofit response without
 * checking its status.
 */
package com.cyvoza.ui.profile

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject

import retrofit2.Response

internal suspend fun loadEvaluationForm(): Response<JsonObject> {
    return ApiClient.service.getEvaluationForm()
}
