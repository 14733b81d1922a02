/*
 * Key function that returns null for every notification, so no item gets an explicit key.
 */
package com.cyvoza.ui.notifications

import com.cyvoza.data.remote.NotificationDto

public object ItemsDefaultKey : Function1<NotificationDto, Any?> {
  public override operator fun invoke(it: NotificationDto): Any? {
    return null
  }
}
