/*
 * Holds reusable composable lambdas for the course screen as top-level values: the app bar with
 * its title, the retry and close button bodies, and three plain text labels. The RowScope
 * receivers let the button bodies be passed straight into Row-based slots, while the receiver-free
 * lambdas fit any plain composable slot.
 */
package com.cyvoza.ui.courses

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.Primary

internal val courseCenterTitle: @Composable () -> Unit = {
    Text("课程中心", fontWeight = FontWeight.Bold)
}

/**
 * Paints the bar Primary with OnPrimary title text, passing the shared title lambda instead of
 * building a new one.
 */
internal val courseCenterAppBar: @Composable () -> Unit = {
    TopAppBar(
        title = courseCenterTitle,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Primary,
            titleContentColor = OnPrimary
        )
    )
}

/**
 * The 8 dp spacer separates the refresh icon from the text; with a null description, the text
 * alone serves as the accessible label.
 */
internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Refresh, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("重试")
}

internal val closeLabel: @Composable RowScope.() -> Unit = {
    Text("关闭", color = Primary)
}

/**
 * allLabel, upcomingLabel and endedLabel take no receiver, unlike the button bodies above.
 */
internal val allLabel: @Composable () -> Unit = {
    Text("全部")
}

internal val upcomingLabel: @Composable () -> Unit = {
    Text("即将开始")
}

internal val endedLabel: @Composable () -> Unit = {
    Text("已结束")
}
