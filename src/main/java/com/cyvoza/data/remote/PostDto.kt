package com.cyvoza.data.remote

//  帖子 data classes
// ---------------------------------------------------------------------------

data class PostDto(
    val id: String = "",
    val title: String = "",
    val content: String = "",
    val format: String = "plain",
    val author: String = "",
    val author_id: String = "",
    val approved: Boolean = true,
    val image: String = "",
    val video: String = "",
    val attachment: String = "",
    val like_count: Int = 0,
    val is_liked: Boolean = false,
    val created_at: String = ""
)
