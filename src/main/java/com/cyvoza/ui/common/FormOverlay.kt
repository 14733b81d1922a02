package com.cyvoza.ui.common

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A form or detail with text fields, laid over the whole screen instead of in a dialog window
 * (text fields in a dialog window keep re-measuring); Back closes it.
 */
@Composable
fun FormOverlay(
    title: String,
    onDismiss: () -> Unit,
    titleContent: @Composable () -> Unit = { Text(title, fontWeight = FontWeight.Bold, fontSize = 18.sp) },
    content: @Composable ColumnScope.() -> Unit
) {
    BackHandler(onBack = onDismiss)
    Surface(Modifier.fillMaxSize(), color = com.cyvoza.ui.theme.Surface) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            titleContent()
            content()
        }
    }
}
