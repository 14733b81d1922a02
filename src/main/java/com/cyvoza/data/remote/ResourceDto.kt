/*
 * Shared resource entry as read from the server; fields missing from the response fall back to
 * empty, zero or false.
 */
package com.cyvoza.data.remote

data class ResourceDto(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val category: String = "",
    val url: String = "",
    val author: String = "",
    val like_count: Int = 0,
    val is_liked: Boolean = false,
    val created_at: String = ""
)
