/*
 * Walks through one resource's detail screen: posting a comment must show it as 测试用户：很有用 and raise
 * 评论（0） to 评论（1）, and the like button must switch between 点赞 0 and 已赞 1 in both directions.
 */
package com.cyvoza

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun detailCommentsAndLike() {
        val account = launchApp()!!
        compose.clickText("资源")
        compose.waitForText("航空气象报文速查")
        compose.clickText("管制英语词汇表")
        compose.waitForText("常用陆空通话词汇与标准用语整理。")
        compose.waitForText("评论（0）")
        compose.onNode(hasSetTextAction()).performTextInput("很有用")
        compose.clickText("发表评论")
        compose.waitForText("测试用户：很有用")
        compose.waitForText("评论（1）")
        compose.clickText("点赞 0")
        compose.waitForText("已赞 1")
        // Checks the server side as well: the test takes r1 to be the resource opened above, so
        // its detail must now report like_count 1.
        val detail = Backend.call("resources/detail.php?id=r1", account.token).getAsJsonObject("data")
        assertEquals(1, detail["like_count"].asInt)
        compose.clickText("已赞 1")
        compose.waitForText("点赞 0")
    }
}
