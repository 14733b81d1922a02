/*
 * Fetches only page 1 of the course list, requesting 50 per page and filtered by the selected
 * filter's current value.
 */
package com.cyvoza.ui.courses

import androidx.compose.runtime.MutableState

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject

import retrofit2.Response

internal suspend fun fetchCourses(selectedFilter: MutableState<String>): Response<JsonObject> = ApiClient.service.getCourses(
    page = 1,
    filter = selectedFilter.value,
    perPage = 50
)
