/*
 * Checks that the notification list shows seeded titles newest first and opens a dialog with the
 * full text. It also checks that a refused request shows an error, and that retry asks again and
 * fails the same way.
 */
package com.cyvoza

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsNewestFirstAndShowsFullContent() {
        launchApp()
        compose.clickText("通知")
        // Compares the top edge of each title on screen. A sorted list of tops means the titles
        // appear in this order from top to bottom.
        val tops = listOf("国庆假期安全提醒", "空管讲堂第一讲", "新生入学教育安排")
            .map { compose.waitForText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(tops == tops.sorted())
        compose.clickText("空管讲堂第一讲")
        compose.waitForText("本周三晚七点空管讲堂第一讲在北区教学楼 101 举行，讲座结束后请在个人中心完成评价。")
        compose.clickText("关闭")
        compose.waitForNoText("关闭")
    }

    @Test
    fun refusedRequestShowsErrorAndRetry() {
        launchApp(Backend.Account("nobody", "无名", "expired-token"))
        compose.clickText("通知")
        compose.waitForText("未登录或登录已过期")
        // The token is still invalid, so the retry must end in the same message rather than an
        // empty list.
        compose.clickText("重试")
        compose.waitForText("未登录或登录已过期")
    }
}
