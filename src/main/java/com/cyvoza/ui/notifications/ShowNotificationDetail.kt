/*
 * Click action that stores the tapped notification as the selection and then sets the flag that
 * shows the detail dialog.
 */
package com.cyvoza.ui.notifications

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.NotificationDto

internal class ShowNotificationDetail(
  private val notification: NotificationDto,
  private val selectedNotification: MutableState<NotificationDto?>,
  private val showDetailDialog: MutableState<Boolean>,
) : Function0<Unit> {
  public override operator fun invoke() {
    selectedNotification.value = notification
    showDetailDialog.value = true
  }
}
