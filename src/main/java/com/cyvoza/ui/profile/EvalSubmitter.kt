/*
 * Sends an evaluation through safeApiCall, then clears the submitting flag and either runs
 * onComplete or records an error message for the caller's UI state.
 */
package com.cyvoza.ui.profile

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.EvaluateRequest
import com.cyvoza.data.remote.safeApiCall

internal suspend fun submitEvaluation(
    body: EvaluateRequest,
    onComplete: () -> Unit,
    submitting: MutableState<Boolean>,
    errorMsg: MutableState<String>
) {
    val result = safeApiCall { ApiClient.service.submitEvaluation(body) }
    result.onSuccess {
        // The flag is cleared before onComplete runs, so the callback already sees submitting as
        // false.
        submitting.value = false
        onComplete()
    }.onFailure { e ->
        submitting.value = false
        // A fixed message is used when the exception has no message of its own.
        errorMsg.value = e.message ?: "提交评价失败"
    }
}
