/*
 * Renders a comment count, one line per comment, an optional error, a text field and a send
 * button, all emitted straight into the caller's layout with no container of their own.
 */
package com.cyvoza.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.CommentDto
import com.cyvoza.ui.theme.Error
import com.cyvoza.ui.theme.Primary

/** The comments of a post or resource, and a field to send a new one. */
@Composable
fun CommentsSection(comments: List<CommentDto>, newCommentText: MutableState<String>, errorMsg: String?, onSend: () -> Unit) {
    Text("评论（${comments.size}）", fontWeight = FontWeight.Bold)
    // The list is a plain loop, not lazy, so every comment is composed at once.
    comments.forEach { c ->
        Text("${c.author}：${c.content}", Modifier.padding(vertical = 2.dp), fontSize = 14.sp)
    }
    errorMsg?.let { Text(it, color = Error, fontSize = 13.sp) }
    // Edits write into the caller's state, and onSend takes no arguments, so the caller reads the
    // text from newCommentText and can clear it after a send.
    OutlinedTextField(
        value = newCommentText.value,
        onValueChange = { newCommentText.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("写评论") }
    )
    Button(onClick = onSend, colors = ButtonDefaults.buttonColors(containerColor = Primary)) { Text("发表评论") }
}
