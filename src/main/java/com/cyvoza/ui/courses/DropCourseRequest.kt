/*
 * Suspending call that asks the API to drop a course, sending only its id in an EnrollRequest.
 */
package com.cyvoza.ui.courses

import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.CourseDto
import com.cyvoza.data.remote.EnrollRequest
import com.google.gson.JsonObject

import retrofit2.Response

internal suspend fun dropCourseRequest(course: CourseDto): Response<JsonObject> = ApiClient.service.dropCourse(EnrollRequest(course.id))
