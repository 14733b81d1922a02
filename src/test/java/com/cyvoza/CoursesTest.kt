/*
 * Checks the course list against the seeded courses on the test server: the status filters,
 * enrolling and dropping, a refusal from a full course, and the detail dialog. Server state is
 * checked through Backend with the app's own token, so each UI change is matched to a server-side
 * change.
 */
package com.cyvoza

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoursesTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Asks the server whether the given token's user is enrolled in course id, by reading
     * is_enrolled from the course detail.
     */
    private fun enrolled(token: String, id: String) =
        Backend.call("courses/detail.php?id=$id", token).getAsJsonObject("data")["is_enrolled"].asBoolean

    @Test
    fun filtersNarrowTheList() {
        launchApp()
        compose.clickText("课程")
        compose.waitForText("空中交通管制基础")
        compose.waitForText("民航概论")
        // Each filter tab must hide courses that do not match and keep those that do.
        compose.clickText("已结束")
        compose.waitForNoText("空中交通管制基础")
        compose.waitForText("民航概论")
        compose.clickText("即将开始")
        compose.waitForNoText("民航概论")
        compose.waitForText("航空气象")
    }

    @Test
    fun enrollAndDropFlipTheButtonAndTheServer() {
        val account = launchApp()!!
        compose.clickText("课程")
        compose.waitForText("民航概论")
        // A fresh account has enrolled in nothing, so each of the three seeded courses shows an
        // enroll button.
        assertEquals(3, compose.onAllNodesWithText("选课").fetchSemanticsNodes().size)
        // Clicks the button inside the card that holds this title. The server check below uses c3,
        // so the test relies on 民航概论 having that id.
        compose.onNode(hasText("选课") and hasAnyAncestor(hasText("民航概论"))).performClick()
        compose.waitForText("退选")
        assertTrue(enrolled(account.token, "c3"))
        compose.clickText("退选")
        // Waits for the drop button to go first, so the server is asked only after the app has
        // seen the drop succeed.
        compose.waitForNoText("退选")
        assertEquals(false, enrolled(account.token, "c3"))
    }

    @Test
    fun refusedEnrollShowsServerMessage() {
        // c2 holds two; two other users fill it first.
        repeat(2) { Backend.call("courses/enroll.php", Backend.register().token, mapOf("course_id" to "c2")) }
        // Launched after the two enrollments, so the app's list already shows the course as full
        // and the refusal comes from the server.
        launchApp()
        compose.clickText("课程")
        compose.waitForText("航空气象")
        compose.onNode(hasText("选课") and hasAnyAncestor(hasText("航空气象"))).performClick()
        compose.waitForText("课程人数已满")
    }

    @Test
    fun detailOpensAndCloses() {
        launchApp()
        compose.clickText("课程")
        compose.clickText("空中交通管制基础")
        compose.waitForText("管制员岗位职责、空域结构与基本管制程序。")
        // The enrolled count is shown as a fraction of 60, so only that part of the text is
        // matched.
        compose.waitForText("/60", substring = true)
        compose.clickText("关闭")
        compose.waitForNoText("管制员岗位职责、空域结构与基本管制程序。")
    }
}
