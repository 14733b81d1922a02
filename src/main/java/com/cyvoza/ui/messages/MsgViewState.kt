/*
 * Two view states: the message list or an open chat.
 */
package com.cyvoza.ui.messages

enum class MsgViewState { LIST, CHAT }
