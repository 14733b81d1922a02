/*
 * Returns the raw Retrofit response of getNotifications called with 1 and 50, leaving status
 * checks and parsing to callers.
 */
package com.cyvoza.ui.notifications

import com.cyvoza.data.remote.ApiClient
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun fetchNotifications(): Response<JsonObject> =
    ApiClient.service.getNotifications(1, 50)
