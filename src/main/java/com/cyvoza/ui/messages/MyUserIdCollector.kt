/*
 * Collects a nullable user-id flow into Compose state and skips nulls, so the last non-null id
 * stays.
 */
package com.cyvoza.ui.messages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class MyUserIdCollector(
    private val myUserId: MutableState<String>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null) myUserId.value = value
    }
}
