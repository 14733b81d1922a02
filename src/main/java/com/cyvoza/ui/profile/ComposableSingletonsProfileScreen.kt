/*
 * Holds fixed pieces of profile-screen UI as composable lambda values, so the same instances can
 * be passed into slots such as titles, button contents and dialog texts instead of being rebuilt
 * inline. Lambdas with a RowScope receiver fit button content slots that lay children out in a
 * row, while plain lambdas fit title and text slots. The app bar reuses the title lambda defined
 * just above it.
 */
package com.cyvoza.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary

// Shared composable lambdas used by the profile screen.
internal object ComposableSingletonsProfileScreen {
    /**
     * Bold title text, passed as the title slot of profileCenterAppBar below.
     */
    internal val profileCenterTitle: @Composable () -> Unit = {
        Text("个人中心", fontWeight = FontWeight.Bold)
    }

    /**
     * The opt-in covers TopAppBar, which Material3 marks experimental; the bar uses the theme's
     * Primary container color with an OnPrimary title.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val profileCenterAppBar: @Composable () -> Unit = {
        TopAppBar(
            title = profileCenterTitle,
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Primary, titleContentColor = OnPrimary)
        )
    }

    /**
     * The RowScope receiver lets this lambda be handed straight to a button's content parameter.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("重试")
    }

    internal val refreshLabel: @Composable RowScope.() -> Unit = {
        Text("刷新", fontSize = 13.sp, color = Primary)
    }

    internal val evaluateLabel: @Composable RowScope.() -> Unit = {
        Text("去评价", fontSize = 13.sp)
    }

    /**
     * The icon has a null content description because the text beside it already labels the
     * button; the 8.dp spacer separates icon and text inside the row.
     */
    internal val logoutButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Logout, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text("退出登录", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }

    internal val logoutConfirmTitle: @Composable () -> Unit = {
        Text("确认退出", fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }

    internal val logoutConfirmText: @Composable () -> Unit = {
        Text("确定要退出登录吗？", fontSize = 15.sp)
    }

    internal val logoutLabel: @Composable RowScope.() -> Unit = {
        Text("退出")
    }

    internal val logoutCancelLabel: @Composable RowScope.() -> Unit = {
        Text("取消", color = OnSurfaceVariant)
    }

    /**
     * Same content as logoutCancelLabel, held as a separate field for the evaluation flow.
     */
    internal val evaluationCancelLabel: @Composable RowScope.() -> Unit = {
        Text("取消", color = OnSurfaceVariant)
    }

    /**
     * The question number is part of the string, so renumbering these prompts means editing each
     * text.
     */
    internal val question6Label: @Composable () -> Unit = {
        Text("6. 本次讲堂中，你最有收获的部分是？(选填)", fontSize = 13.sp)
    }

    internal val question7Label: @Composable () -> Unit = {
        Text("7. 你认为本次讲堂可以改进的地方有哪些？(选填)", fontSize = 13.sp)
    }

    internal val question8Label: @Composable () -> Unit = {
        Text("8. 你希望后续年级讲堂增加哪些科目或主题内容？(选填)", fontSize = 13.sp)
    }

    internal val question9Label: @Composable () -> Unit = {
        Text("9. 其他建议或意见：(选填)", fontSize = 13.sp)
    }

    // Empty content slot.
    internal val emptyContent: @Composable () -> Unit = {
    }

    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text("关闭", color = OnSurfaceVariant)
    }

    /**
     * Uses the same 18.sp bold style as logoutConfirmTitle.
     */
    internal val evaluationDetailTitle: @Composable () -> Unit = {
        Text("评价详情", fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
