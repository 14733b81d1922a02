/*
 * Turns a content-type function for one notification into a function of a list index by looking
 * the item up in items.
 */
package com.cyvoza.ui.notifications

import com.cyvoza.data.remote.NotificationDto

public class ItemContentTypeLambda(
  private val contentType: Function1<NotificationDto, Any?>,
  private val items: List<NotificationDto>,
) : Function1<Int, Any?> {
  public override operator fun invoke(index: Int): Any? {
    // An index outside items throws IndexOutOfBoundsException.
    return contentType(items[index])
  }
}
