/*
 * Fixed composable lambdas for the messages UI: a title, icons, button contents and text-field
 * placeholders. Each is a top-level val, so it is created once and every use shares the same
 * lambda instance.
 */
package com.cyvoza.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val messageCenterTitle: @Composable () -> Unit = {
        Text("消息中心", fontWeight = FontWeight.Bold)
}

/**
 * The tint is fixed to white, so the icon ignores the theme's content color.
 */
internal val personAddIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.PersonAdd, contentDescription = "发起私聊", tint = Color.White)
}

/**
 * With a RowScope receiver, this fits only slots that expect row-scoped content, such as a
 * Material 3 Button's content.
 */
internal val closeButtonText: @Composable RowScope.() -> Unit = {
                    Text("关闭")
}

internal val startChatText: @Composable () -> Unit = {
    Text("发起私聊", fontWeight = FontWeight.Bold)
}

internal val searchPlaceholder: @Composable () -> Unit = {
                        Text("搜索姓名或学号…")
            }

/**
 * Renders nothing; it fills a required slot that should stay blank.
 */
internal val emptyContent: @Composable () -> Unit = {}

/**
 * The null contentDescription makes accessibility skip the icon, and the text after it supplies
 * the label.
 */
internal val startChatButtonContent: @Composable RowScope.() -> Unit = {
                    Icon(Icons.Filled.Add, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("发起私聊")
}

internal val backIcon: @Composable () -> Unit = {
                Icon(Icons.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
            }

internal val inputPlaceholder: @Composable () -> Unit = {
                Text("输入消息…")
}
