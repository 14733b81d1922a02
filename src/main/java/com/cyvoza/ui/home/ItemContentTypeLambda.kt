/*
 * Maps a lazy-list index to a content type by applying contentType to that notification.
 */
package com.cyvoza.ui.home

import com.cyvoza.data.remote.NotificationDto

internal class ItemContentTypeLambda(
    private val contentType: (t: NotificationDto) -> Any?,
    private val items: List<NotificationDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
