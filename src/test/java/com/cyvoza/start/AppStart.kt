package com.cyvoza.start

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import com.cyvoza.Backend
import com.cyvoza.launchApp
import com.cyvoza.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (not a test; run with `mvn test -Dtest=AppStart`): MainActivity under
 * Robolectric against the server stand-in on 127.0.0.1, with no saved session. Prints the texts of
 * the screen it shows and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // With account = null there is no saved session, so the login screen appears.
        launchApp(account = null)
        println("server stand-in at ${Backend.server.baseUrl}")
        // Waiting for the login text makes sure the text dump and picture show a drawn screen, not
        // the first empty frame.
        compose.waitForText("登录")
        // This walks each root's semantics tree level by level; ifEmpty gives null once a level
        // has no children, which ends generateSequence.
        val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
        }.flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
        println("== screen texts ==")
        texts.forEach { println(it) }
        // The path is relative, so the file lands in the target folder under the working
        // directory.
        val png = File("target/start-screen.png")
        // PNG is lossless, so the quality value 100 has no effect.
        png.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${png.absolutePath}")
    }
}
