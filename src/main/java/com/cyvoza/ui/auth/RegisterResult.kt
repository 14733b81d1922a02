/*
 * Builds a registration request from five Compose state fields and returns the raw Retrofit
 * response, leaving status and body checks to the caller.
 */
package com.cyvoza.ui.auth

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.RegisterRequest
import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun registerResult(
    regId: MutableState<String>,
    regName: MutableState<String>,
    regClassInfo: MutableState<String>,
    regPassword: MutableState<String>,
    regPasswordConfirm: MutableState<String>
): Response<JsonObject> {
    // ID, name and class are trimmed, but both passwords are sent as typed, so spaces in them
    // still count when they are compared.
    return ApiClient.service.register(
        RegisterRequest(
            regId.value.trim(),
            regName.value.trim(),
            regClassInfo.value.trim(),
            regPassword.value,
            regPasswordConfirm.value
        )
    )
}
