/*
 * Draws one notification row chosen by its index. The row looks up the item, keeps a click handler
 * for it that opens the detail dialog, and passes that handler to NotificationCard.
 */
package com.cyvoza.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.cyvoza.data.remote.NotificationDto

public class NotificationItemContent(
  private val items: List<NotificationDto>,
  private val selectedNotification: MutableState<NotificationDto?>,
  private val showDetailDialog: MutableState<Boolean>,
) {
  @Composable
  fun Content(index: Int) {
    val notification = items[index]
    // Click handler is rebuilt only when the notification itself changes
    val onClick = remember(key1 = notification) {
      // The handler holds the same two state objects as every other row, so a click on any row
      // writes state that is shared outside this row.
      ShowNotificationDetail(notification, selectedNotification, showDetailDialog)
    }
    NotificationCard(notification, onClick)
  }
}
