/*
 * Builds the per-index content lambda for a lazy notification list, showing each entry as a
 * NotificationCard.
 */
package com.cyvoza.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.cyvoza.data.remote.NotificationDto
import com.cyvoza.ui.notifications.NotificationCard

/**
 * The index must be within items; remember(item) keeps one click lambda per notification.
 */
internal fun itemContentLambda(
    items: List<NotificationDto>,
    selectedNotification: MutableState<NotificationDto?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    // Clicking a card selects its notification
    val onClick = remember(item) { { selectedNotification.value = item } }
    NotificationCard(item, onClick)
}
