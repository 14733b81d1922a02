/*
 * Sets what the backend's version.php answers, launches the app and checks the update dialog. A
 * higher version_code shows the dialog with the version name and each changelog line. 立即更新 opens
 * the download link in a viewer, and 稍后提醒 dismisses the dialog. A forced update offers no 稍后提醒,
 * and version_code 1 shows no dialog.
 */
package com.cyvoza

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Puts version_code back to 1 and force_update back to false after each test, even a failed
     * one, so the next test starts without a pending update.
     */
    @After
    fun restoreVersion() = Backend.server.updateVersion("version_code" to 1, "force_update" to false)

    @Test
    fun newerVersionOffersDownloadAndCanBePostponed() {
        Backend.server.updateVersion(
            "version_code" to 2, "version_name" to "1.1", "force_update" to false,
            "download_url" to "https://download.example/v1.1.apk", "changelog" to "• 修复登录问题\n\n• 新增论坛"
        )
        launchApp()
        compose.waitForText("发现新版本")
        compose.waitForText("v1.1")
        compose.waitForText("修复登录问题")
        compose.waitForText("新增论坛")
        compose.clickText("立即更新")
        val started = shadowOf(ApplicationProvider.getApplicationContext<CaucApp>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://download.example/v1.1.apk", started.dataString)
        compose.clickText("稍后提醒")
        compose.waitForNoText("发现新版本")
    }

    @Test
    fun forcedUpdateHasNoLaterButton() {
        Backend.server.updateVersion("version_code" to 3, "version_name" to "2.0", "force_update" to true)
        launchApp()
        compose.waitForText("发现新版本")
        assertTrue(compose.onAllNodesWithText("稍后提醒").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun sameVersionShowsNoDialog() {
        launchApp()
        compose.waitForText("你好，测试用户")
        // Lets pending work settle before checking, so an absent dialog means none was shown
        // rather than that it had not arrived yet.
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("发现新版本").fetchSemanticsNodes().isEmpty())
    }
}
