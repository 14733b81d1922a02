/*
 * Sends a login request built from Compose state and returns the raw Retrofit response for the
 * caller to check.
 */
package com.cyvoza.ui.auth

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.LoginRequest
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun loginResult(loginId: MutableState<String>, loginPassword: MutableState<String>): Response<JsonObject> {
    // The ID is trimmed, but the password is sent exactly as typed.
    return ApiClient.service.login(LoginRequest(loginId.value.trim(), loginPassword.value))
}
