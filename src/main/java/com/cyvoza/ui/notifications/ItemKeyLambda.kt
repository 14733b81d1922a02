/*
 * Works like the content-type adapter but maps an index to a key, and its result cannot be null.
 */
package com.cyvoza.ui.notifications

import com.cyvoza.data.remote.NotificationDto

public class ItemKeyLambda(
  private val key: Function1<NotificationDto, Any>,
  private val items: List<NotificationDto>,
) : Function1<Int, Any> {
  public override operator fun invoke(index: Int): Any {
    return key(items[index])
  }
}
