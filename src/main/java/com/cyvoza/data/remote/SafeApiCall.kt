package com.cyvoza.data.remote

import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import retrofit2.Response

/**
 * Runs one API call. Succeeds with the body when HTTP is 2xx and the body's "success" is true;
 * otherwise fails with ApiException(code, the body's "message"). A thrown exception is a failure.
 */
suspend fun safeApiCall(call: suspend () -> Response<JsonObject>): Result<JsonObject> = try {
    val response = call()
    // A 4xx/5xx body arrives in errorBody, not body().
    val body = response.body() ?: response.errorBody()?.string()?.let {
        // An error body that is not JSON gives null, so the message falls back to the status code.
        runCatching { gsonParser.fromJson(it, JsonObject::class.java) }.getOrNull()
    }
    if (response.isSuccessful && body?.get("success")?.asBoolean == true) {
        Result.success(body)
    } else {
        val message = body?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
        Result.failure(ApiException(response.code(), message ?: "请求失败（${response.code()}）"))
    }
} catch (e: CancellationException) {
    // Rethrown so that cancelling the caller's coroutine is not reported as a failed request.
    throw e
} catch (e: Exception) {
    Result.failure(e)
}
