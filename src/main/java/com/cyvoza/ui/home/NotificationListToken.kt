/*
 * TypeToken subclass keeps the List<NotificationDto> element type at runtime for Gson
 * deserialization.
 */
package com.cyvoza.ui.home

import com.cyvoza.data.remote.NotificationDto
import com.google.gson.reflect.TypeToken

internal class NotificationListToken : TypeToken<List<NotificationDto>>()
