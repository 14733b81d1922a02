/*
 * Suspending fetch of one course's detail by id, returned as a raw JSON response.
 */
package com.cyvoza.ui.courses

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject

import retrofit2.Response

internal suspend fun fetchCourseDetail(courseId: String): Response<JsonObject> = ApiClient.service.getCourseDetail(courseId)
