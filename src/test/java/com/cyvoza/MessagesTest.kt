/*
 * Covers private messages and the notices tab. One test starts a chat with a user found by search,
 * checks the message on the other side, and then sees that user's reply arrive as unread. The
 * other checks that a like on your own post is listed under likes. The other users act through
 * Backend while the app runs.
 */
package com.cyvoza

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun searchStartsChatAndReplyArrivesUnread() {
        // The time-based suffix makes the name unique, so the search returns just this user.
        val other = Backend.register("对方${System.nanoTime() % 10000}")
        val me = launchApp()!!
        compose.clickText("消息")
        compose.clickText("私信")
        compose.clickText("发起私聊")
        compose.onNode(hasSetTextAction()).performTextInput(other.name)
        compose.clickText("搜索")
        // Search results show the name followed by the id in full-width brackets.
        compose.clickText("${other.name}（${other.id}）")
        compose.onNode(hasSetTextAction()).performTextInput("你好")
        compose.clickText("发送")
        // The sent bubble, once the input field has been cleared.
        compose.waitUntil(15_000) {
            compose.onAllNodes(hasText("你好") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() &&
                compose.onAllNodes(hasText("你好") and hasSetTextAction()).fetchSemanticsNodes().isEmpty()
        }
        // The receiver's conversation list must hold the message, which shows it reached the
        // server.
        val convos = Backend.call("messages/conversations.php", other.token).getAsJsonArray("data")
        assertEquals("你好", convos[0].asJsonObject["last_message"].asString)

        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForText(other.name)
        // The reply is sent through the API while the app is open, so the app can learn of it only
        // by fetching again.
        Backend.call("messages/send.php", other.token, mapOf("receiver_id" to me.id, "content" to "收到"))
        // Switching to the system tab and back to private messages makes the unread count show as
        // 1.
        compose.clickText("系统")
        compose.clickText("私信 (1)")
        compose.waitForText("未读 1")
        compose.clickText(other.name)
        compose.waitForText("收到")
    }

    @Test
    fun likeOnOwnPostShowsInLikesTab() {
        val me = Backend.register("被赞的人")
        val fan = Backend.register("点赞的人")
        val post = Backend.call("forum/create.php", me.token, mapOf("title" to "我的帖子", "content" to "内容", "format" to "plain"))
        // Another user likes the post through the API before the app starts, so the notice is
        // already there at launch.
        Backend.call("likes/toggle.php", fan.token, mapOf("target_type" to "post", "target_id" to post.getAsJsonObject("data")["id"].asString))
        launchApp(me)
        compose.clickText("消息")
        compose.clickText("点赞 (1)")
        compose.waitForText("点赞的人 赞了你的帖子《我的帖子》")
    }
}
