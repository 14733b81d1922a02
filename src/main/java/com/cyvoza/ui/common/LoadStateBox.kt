/*
 * Picks one of four bodies for a screen by checking its flags in a fixed order, inside a box that
 * fills the space it is given. The spinner, error and empty text are centred; only the content
 * slot is laid out by the caller.
 */
package com.cyvoza.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvoza.ui.theme.Error
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary

/** A list screen's body: a spinner while loading, the error with a retry button, an empty text, or the content. */
@Composable
fun LoadStateBox(
    isLoading: Boolean,
    errorMsg: String?,
    isEmpty: Boolean,
    emptyText: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    retryContent: @Composable RowScope.() -> Unit = { Text("重试") },
    content: @Composable () -> Unit
) {
    Box(modifier.fillMaxSize()) {
        // Order matters: loading beats an error, and an error beats emptiness. For example,
        // isLoading false, errorMsg set and isEmpty true shows the error and retry button, not the
        // empty text.
        when {
            isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = Primary)
            errorMsg != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(errorMsg, color = Error)
                Spacer(Modifier.height(12.dp))
                // retryContent replaces the default button label. The button only calls onRetry,
                // so resetting the loading and error flags is left to the caller.
                Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = Primary), content = retryContent)
            }
            isEmpty -> Text(emptyText, Modifier.align(Alignment.Center), color = OnSurfaceVariant)
            else -> content()
        }
    }
}
