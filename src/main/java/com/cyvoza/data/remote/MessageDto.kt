/*
 * Holds the fields of one message under snake_case property names.
 */
package com.cyvoza.data.remote

/**
 * Every parameter has a default (empty string or false), so a message can be built from any subset
 * of fields.
 */
data class MessageDto(
    val id: String = "",
    val sender_id: String = "",
    val sender_name: String = "",
    val receiver_id: String = "",
    val conversation_id: String = "",
    val source: String = "",
    val content: String = "",
    val is_read: Boolean = false,
    val created_at: String = ""
)
