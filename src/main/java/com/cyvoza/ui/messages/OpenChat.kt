/*
 * Loads the messages of the given conversation into msgs, using only its convo_id and the loading
 * flag.
 */
package com.cyvoza.ui.messages

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ConversationDto
import com.cyvoza.data.remote.MessageDto

suspend fun openChat(chatLoading: MutableState<Boolean>, msgs: MutableState<List<MessageDto>>, c: ConversationDto) {
    loadChat(chatLoading, msgs, c.convo_id)
}
