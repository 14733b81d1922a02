/*
 * Covers the profile page and the lecture evaluation form. One test fills and submits the form,
 * reads the evaluation back, and checks that a second evaluation of the same day is refused.
 * Another checks that changing the lecture day clears the chosen names, so submitting fails and
 * nothing is stored. A third checks that logout asks for confirmation and clears the stored token.
 */
package com.cyvoza

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cyvoza.data.local.TokenStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val compose = createEmptyComposeRule()

    // The form scrolls inside its dialog: each control is brought into view before it is used.
    private fun pick(text: String, index: Int = 0) {
        compose.waitForText(text)
        // Some option texts appear more than once, and index picks which one is clicked.
        compose.onAllNodesWithText(text)[index].performScrollTo().performClick()
    }

    /**
     * Fills every required answer and the optional sixth, for the given lecture day.
     */
    private fun evaluate(day: String) {
        compose.clickText("去评价")
        pick(day)
        pick("陈立")
        pick("刘洋")
        // The first "非常满意" is for question 4 and the second "满意" is for question 5, matching what
        // the detail dialog shows below.
        pick("非常满意", 0)
        pick("满意", 1)
        compose.onNode(hasSetTextAction() and hasText("6. 本次讲堂中，你最有收获的部分是？(选填)"))
            .performScrollTo().performTextInput("雷达管制演示")
        compose.clickText("提交")
    }

    @Test
    fun showsProfileAndEvaluationDetail() {
        val account = launchApp()!!
        compose.clickText("个人")
        compose.waitForText("学号：${account.id}")
        compose.waitForText("班级：25044101")
        compose.waitForText("身份：user")
        evaluate("2025-09-03")
        compose.clickText("2025-09-03 · 陈立")
        compose.waitForText("评价详情")
        compose.waitForText("3. 值班委员：刘洋")
        compose.waitForText("4. 讲堂内容满意度：非常满意")
        compose.waitForText("5. 整体满意度：满意")
        compose.waitForText("雷达管制演示")
        compose.clickText("关闭")

        evaluate("2025-09-03")
        // The same day again: the server refuses a second evaluation of one lecture.
        compose.waitForText("你已评价过该讲堂")
    }

    @Test
    fun newLectureDayClearsChosenNames() {
        val account = launchApp()!!
        compose.clickText("个人")
        compose.clickText("去评价")
        pick("2025-09-03")
        pick("陈立")
        pick("刘洋")
        pick("非常满意", 0)
        pick("满意", 1)
        // A different day brings a different set of names, so the names chosen before must be
        // cleared and the required answers become incomplete again.
        pick("2025-09-17")
        compose.waitForText("孙强")
        compose.clickText("提交")
        compose.waitForText("请完成所有必答题")
        // The form data must list no evaluations, so the refused submit reached nothing.
        val evaluations = Backend.call("evaluate/form.php", account.token).getAsJsonObject("data").getAsJsonArray("evaluations")
        assertEquals(0, evaluations.size())
    }

    @Test
    fun logoutAsksFirstThenReturnsToLogin() {
        launchApp()
        compose.clickText("个人")
        compose.clickText("退出登录")
        // Cancel must close the dialog and keep the user on the profile page.
        compose.clickText("取消")
        compose.waitForNoText("确认退出")
        compose.waitForText("个人中心")
        compose.clickText("退出登录")
        compose.clickText("退出")
        compose.waitForText("中国民航大学空管学院25级综合门户")
        // After confirming, the stored token must be gone.
        runBlocking { assertNull(TokenStore(ApplicationProvider.getApplicationContext<Context>()).authToken.first()) }
    }
}
