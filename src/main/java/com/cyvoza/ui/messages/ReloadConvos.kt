/*
 * Refreshes the conversation list by passing the loading flag and list state straight to
 * loadConvo.
 */
package com.cyvoza.ui.messages

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.ConversationDto

suspend fun reloadConvos(
    convoLoading: MutableState<Boolean>,
    convos: MutableState<List<ConversationDto>>,
) {
    loadConvo(convoLoading, convos)
}
