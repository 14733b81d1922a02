package com.cyvoza.data.remote

/** convo_id is "" for a chat whose first message has not been sent yet. */
data class ConversationDto(
    val convo_id: String = "",
    val other_id: String = "",
    val other_name: String = "",
    val last_message: String = "",
    val last_time: String = "",
    val unread_count: Int = 0
)
