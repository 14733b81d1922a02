/*
 * Checks the home page: the greeting, the class, the newest notification, and the four course
 * counters. It also checks that a load refused by the server shows its message and a retry button.
 */
package com.cyvoza

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Matches a value only when it shares a parent with its label, so that a "3" shown elsewhere
     * does not pass for the course count.
     */
    private fun stat(label: String, value: String) = compose.waitUntil(15_000) {
        compose.onAllNodes(hasText(value) and hasAnySibling(hasText(label))).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun showsUserStatsAndNewestNotification() {
        val account = Backend.register("陈晨")
        launchApp(account)
        compose.waitForText("你好，陈晨")
        compose.waitForText("班级：25044101")
        compose.waitForText("国庆假期安全提醒")
        // Seed: three courses, two upcoming, one ended; none chosen yet.
        stat("全部课程", "3")
        stat("即将开始", "2")
        stat("已结束", "1")
        stat("已选课程", "0")

        // Enrolls through the API, outside the app. Leaving and coming back to the home tab must
        // then show the new count.
        Backend.call("courses/enroll.php", account!!.token, mapOf("course_id" to "c1"))
        compose.clickText("课程")
        compose.clickText("首页")
        stat("已选课程", "1")

        compose.clickText("国庆假期安全提醒")
        compose.waitForText("假期离校请向辅导员报备，注意出行安全。")
    }

    @Test
    fun failedLoadShowsMessageAndRetry() {
        // The session holds a token the server never issued, so every request is refused.
        launchApp(Backend.Account("nobody", "无名", "expired-token"))
        compose.waitForText("未登录或登录已过期")
        compose.waitForText("重试")
    }
}
