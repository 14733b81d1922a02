/*
 * Comment as read from the server; any absent field parses as an empty string.
 */
package com.cyvoza.data.remote

data class CommentDto(
    val id: String = "",
    val author: String = "",
    val author_id: String = "",
    val content: String = "",
    val created_at: String = ""
)
