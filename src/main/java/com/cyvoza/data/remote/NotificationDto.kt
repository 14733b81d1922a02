/*
 * Holds the fields of one notification under snake_case names.
 */
package com.cyvoza.data.remote

/**
 * Unlike the other string fields, format defaults to "plain" rather than empty.
 */
data class NotificationDto(
    val id: String = "",
    val title: String = "",
    val content: String = "",
    val format: String = "plain",
    val image: String = "",
    val author: String = "",
    val created_at: String = ""
)
