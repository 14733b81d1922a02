/*
 * Records the full generic type PaginatedData<NotificationDto> at runtime, so Gson can build a
 * typed page even though generic types are erased.
 */
package com.cyvoza.ui.notifications

import com.cyvoza.data.remote.NotificationDto
import com.cyvoza.data.remote.PaginatedData
import com.google.gson.reflect.TypeToken

class NotificationPageType : TypeToken<PaginatedData<NotificationDto>>()
