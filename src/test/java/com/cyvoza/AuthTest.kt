/*
 * Drives the login and registration screens end to end against the test server. Each test checks
 * the UI messages and then what reached TokenStore or the server. The tests cover a full
 * registration, a refused login followed by a successful one, and client-side form checks that
 * must stop a request before it is sent.
 */
package com.cyvoza

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cyvoza.data.local.TokenStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A getter, so each use builds a new TokenStore on the current application context.
     */
    private val store get() = TokenStore(ApplicationProvider.getApplicationContext<Context>())

    /**
     * Finds the editable field by its label or placeholder text. The label must therefore be
     * unique among the text fields on screen.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    // The submit button shares its text with the tab above it, and may sit below the fold.
    private fun submit(label: String) = compose.onAllNodesWithText(label)[1].performScrollTo().performClick()

    @Test
    fun registerPicksClassAndReachesHome() {
        launchApp(account = null)
        compose.clickText("注册")
        // A fresh id for each run, "2504" plus nanoTime mod 1000000, so the registration never
        // clashes with earlier accounts.
        val id = "2504${System.nanoTime() % 1000000}"
        type("学号", id)
        type("姓名", "李雷")
        // The class is chosen from a dropdown: the field is opened first, then the option is
        // clicked.
        compose.clickText("班级")
        compose.clickText("25044102")
        type("设置密码", "abcdef")
        type("确认密码", "abcdef")
        submit("注册")
        compose.waitForText("你好，李雷")
        compose.waitForText("班级：25044102")
        compose.waitForText("课程")
        // Checks that the session was stored and that the stored token is one the server accepts.
        runBlocking {
            assertEquals(id, store.userId.first())
            assertEquals("李雷", store.userName.first())
            val token = store.authToken.first()!!
            assertTrue(Backend.call("auth/profile.php", token)["success"].asBoolean)
        }
    }

    @Test
    fun loginShowsServerRefusalThenSucceeds() {
        val account = Backend.register("韩梅梅")
        launchApp(account = null)
        // Fields are found by placeholder text here, since the login form labels its fields that
        // way.
        type("请输入学号", account.id)
        type("请输入密码", "wrong-pass")
        submit("登录")
        compose.waitForText("学号或密码错误")
        // The wrong password is cleared first, because performTextInput adds to the text already
        // in the field.
        compose.onNode(hasSetTextAction() and hasText("请输入密码")).performTextClearance()
        type("请输入密码", "secret1")
        submit("登录")
        compose.waitForText("你好，韩梅梅")
        runBlocking { assertEquals(account.id, store.userId.first()) }
        // Tab switches after logging in keep home under the current tab: Back returns to it.
        compose.clickText("课程")
        compose.clickText("通知")
        lastScenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("你好，韩梅梅")
    }

    @Test
    fun formChecksStopBadInputBeforeSending() {
        launchApp(account = null)
        // With both fields empty, the check runs before any request and shows its own message.
        submit("登录")
        compose.waitForText("请输入学号和密码")

        compose.clickText("注册")
        submit("注册")
        compose.waitForText("请填写所有字段")
        val id = "2504${System.nanoTime() % 1000000}"
        type("学号", id)
        type("姓名", "王五")
        compose.clickText("班级")
        compose.clickText("25044103")
        // Five-character passwords that differ. The mismatch check comes before the length check,
        // so "两次密码输入不一致" must show first and "密码长度至少6位" only after the two are made equal.
        type("设置密码", "abcde")
        type("确认密码", "abcdf")
        submit("注册")
        compose.waitForText("两次密码输入不一致")
        compose.onNode(hasSetTextAction() and hasText("确认密码")).performTextClearance()
        type("确认密码", "abcde")
        submit("注册")
        compose.waitForText("密码长度至少6位")
        // Nothing reached the server: the id is still free.
        assertEquals(0, Backend.call("messages/search.php?q=$id", Backend.register().token).getAsJsonArray("data").size())
    }
}
