/*
 * Starts the app with and without a saved session. Without one, the login screen's heading shows
 * and no tab label exists. With one, the home greeting shows, each bottom tab leads to its own
 * screen, and the app has registered exactly three notification channels.
 */
package com.cyvoza

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun withoutTokenShowsLoginAndNoBottomBar() {
        launchApp(account = null)
        compose.waitForText("中国民航大学空管学院25级综合门户")
        // No node carrying the 课程 tab label means the bottom bar is not drawn at all.
        assertTrue(compose.onAllNodesWithText("课程").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun withTokenOpensHomeAndTabsSwitchScreens() {
        launchApp()
        compose.waitForText("你好，测试用户")
        // The list ends on 首页, so the last tap returns to the home screen the test started on.
        val screens = listOf("课程" to "课程中心", "通知" to "通知中心", "论坛" to "校园论坛", "资源" to "学习资源",
            "消息" to "消息中心", "个人" to "个人中心", "首页" to "最新通知")
        for ((tab, title) in screens) {
            compose.clickText(tab)
            compose.waitForText(title)
        }
        val nm = ApplicationProvider.getApplicationContext<CaucApp>().getSystemService(NotificationManager::class.java)
        assertEquals(setOf(CaucApp.CHANNEL_GENERAL, CaucApp.CHANNEL_MESSAGES, CaucApp.CHANNEL_DEADLINES),
            nm.notificationChannels.map { it.id }.toSet())
    }
}
