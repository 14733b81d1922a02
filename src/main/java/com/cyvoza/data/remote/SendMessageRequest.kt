/*
 * Body of one chat message, sent to the user named by receiver_id.
 */
package com.cyvoza.data.remote

data class SendMessageRequest(val receiver_id: String, val content: String)
