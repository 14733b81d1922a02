/*
 * Holds the update dialog's two button bodies as top-level values, so each lambda is created once
 * and reused across recompositions.
 */
package com.cyvoza.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.cyvoza.ui.theme.OnSurfaceVariant

/**
 * 更新对话框按钮内容的单例 lambda。
 */
internal val updateNowLabel: @Composable RowScope.() -> Unit = {
    Text("立即更新")
}

/**
 * The OnSurfaceVariant tint marks deferring as the secondary action next to the default-colored
 * update label.
 */
internal val remindLaterLabel: @Composable RowScope.() -> Unit = {
    Text("稍后提醒", color = OnSurfaceVariant)
}
