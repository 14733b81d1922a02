/*
 * Maps a lazy-list index to a key by applying key to the notification at that index.
 */
package com.cyvoza.ui.home

import com.cyvoza.data.remote.NotificationDto

internal class ItemKeyLambda(
    private val key: (t: NotificationDto) -> Any,
    private val items: List<NotificationDto>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
