/*
 * Sends the trimmed draft to the current conversation's other user, then reloads the chat and the
 * conversation list. The sending flag is set for the whole call. currentConvo must be non-null
 * throughout. On failure the draft stays in input and nothing reloads.
 */
package com.cyvoza.ui.messages

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.ConversationDto
import com.cyvoza.data.remote.MessageDto
import com.cyvoza.data.remote.SendMessageRequest
import com.cyvoza.data.remote.safeApiCall

suspend fun sendChatMessage(
    sending: MutableState<Boolean>,
    currentConvo: MutableState<ConversationDto?>,
    input: MutableState<String>,
    chatLoading: MutableState<Boolean>,
    msgs: MutableState<List<MessageDto>>,
    convoLoading: MutableState<Boolean>,
    convos: MutableState<List<ConversationDto>>,
) {
    sending.value = true
    val result = safeApiCall {
        ApiClient.service.sendMessage(SendMessageRequest(currentConvo.value!!.other_id, input.value.trim()))
    }
    if (result.isFailure) { sending.value = false; return }
    val json = result.getOrThrow()
    input.value = ""
    // A missing data object or convo_id yields an empty string, which leaves the conversation id
    // unchanged.
    val newConvoId = json.getAsJsonObject("data")?.get("convo_id")?.asString ?: ""
    // A first message to a new contact creates the conversation on the server; adopt its id.
    if (currentConvo.value!!.convo_id.isEmpty() && newConvoId.isNotEmpty()) {
        currentConvo.value = currentConvo.value!!.copy(convo_id = newConvoId)
    }
    // This reads the possibly updated id, so a newly created conversation shows its first message.
    loadChat(chatLoading, msgs, currentConvo.value!!.convo_id)
    loadConvo(convoLoading, convos)
    sending.value = false
}
