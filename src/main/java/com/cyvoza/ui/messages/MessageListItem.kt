/*
 * Renders one message of a list as a full-width rounded card whose look marks its read state,
 * leaving the inner layout to MessageCardContent.
 */
package com.cyvoza.ui.messages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyvoza.data.remote.MessageDto
import com.cyvoza.ui.theme.PrimaryContainer
import com.cyvoza.ui.theme.Surface

internal class MessageListItem(
    private val items: List<MessageDto>,
    private val showSender: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index is not bounds-checked here, so it must lie within items.
        val dto = items[i]
        // Unread messages get a light primary tint at 30% alpha and 1dp elevation, while read ones
        // sit flat on the plain surface colour.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape    = RoundedCornerShape(10.dp),
            colors   = CardDefaults.cardColors(
                containerColor = if (dto.is_read) Surface
                                 else PrimaryContainer.copy(alpha = 0.30f)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = if (dto.is_read) 0.dp else 1.dp
            )
        ) {
            MessageCardContent(showSender, dto)
        }
    }
}
