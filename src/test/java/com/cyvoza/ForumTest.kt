/*
 * Covers the forum screen: posting with an image chosen through the system picker, toggling a
 * like, commenting, and refusing a post with no title. Robolectric's activity shadow answers the
 * picker request, and the server's post list and comments are read back through Backend to confirm
 * what was stored.
 */
package com.cyvoza

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ForumTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /**
     * Reads the post items through the API. Index 0 is taken as the post just created, so the list
     * must come back newest first.
     */
    private fun posts(token: String) = Backend.call("forum/list.php", token).getAsJsonObject("data").getAsJsonArray("items")

    @Test
    fun newPostWithPickedImageUploadsAndIsListed() {
        val account = launchApp()!!
        compose.clickText("论坛")
        compose.clickText("发帖")
        type("标题", "晚自习拍的照片")
        type("内容", "图书馆五楼")
        compose.clickText("图片")
        // A small fixed byte array, written to a temp file and later compared byte for byte with
        // what the server serves.
        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3, 0, 13, 10)
        val file = File.createTempFile("photo", ".png").apply { writeBytes(bytes) }
        // The picker never opens under Robolectric. The pending GET_CONTENT request is taken from
        // the shadow and answered with the file's Uri, as a picker would.
        lastScenario.onActivity { activity ->
            val shadow = shadowOf(activity)
            val request = shadow.nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        compose.waitForText("上传成功")
        compose.clickText("发布")
        // The dialog title disappears only after the post has been accepted.
        compose.waitForNoText("发布帖子")
        compose.waitForText("晚自习拍的照片")
        val url = posts(account.token)[0].asJsonObject["image"].asString
        compose.waitForText("图片：$url")
        // Downloads the stored image from its URL, to show that the upload kept every byte.
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(bytes, served)
    }

    @Test
    fun likeTogglesAndCommentIsListed() {
        val author = Backend.register("发帖人")
        Backend.call("forum/create.php", author.token, mapOf("title" to "周末球赛", "content" to "有人一起吗", "format" to "plain"))
        val account = launchApp()!!
        compose.clickText("论坛")
        // Two clicks: the count goes 0 to 1, then back to 0.
        compose.clickText("点赞 0")
        compose.clickText("已赞 1")
        compose.waitForText("点赞 0")
        compose.clickText("周末球赛")
        type("写评论", "算我一个")
        compose.clickText("发表评论")
        // Comments show as name, full-width colon, then text. 测试用户 is the name that register gives
        // by default.
        compose.waitForText("测试用户：算我一个")
        val postId = posts(account.token)[0].asJsonObject["id"].asString
        val comments = Backend.call("forum/comments.php?post_id=$postId", account.token).getAsJsonArray("data")
        assertEquals("算我一个", comments[0].asJsonObject["content"].asString)
    }

    @Test
    fun postWithoutTitleIsRefused() {
        val account = launchApp()!!
        compose.clickText("论坛")
        compose.clickText("发帖")
        type("内容", "没有标题的帖子")
        compose.clickText("发布")
        compose.waitForText("标题和内容不能为空")
        // Counts by content, because the refused post would have no title to look for.
        assertEquals(0, posts(account.token).count { it.asJsonObject["content"].asString == "没有标题的帖子" })
    }
}
