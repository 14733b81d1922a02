/*
 * Shared helpers for the Robolectric tests. Backend starts one ApiServer per JVM and calls its API
 * directly, acting as other users or checking what the app sent. launchApp seeds TokenStore with a
 * session before starting MainActivity. The ComposeTestRule extensions wait up to 15 seconds for
 * text to appear or disappear, so tests can follow asynchronous loads. encryptPushPayload builds a
 * push message in the cipher format named in its comment.
 */
package com.cyvoza

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyvoza.data.local.TokenStore
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.server.ApiServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** One API server stand-in per JVM; ApiClient points at it before its service is first built. */
object Backend {
    /**
     * Lazy, so the server starts and ApiClient.baseUrl is set on first access. launchApp touches
     * this before the activity is created.
     */
    val server: ApiServer by lazy { ApiServer().start().also { ApiClient.baseUrl = it.baseUrl } }
    private val http = OkHttpClient()
    /**
     * Added to generated ids so that two registrations within the same nanoTime window still get
     * different ids.
     */
    private var counter = 0

    class Account(val id: String, val name: String, val token: String)

    /** Calls the API as a client other than the app would; answers the whole envelope. */
    fun call(path: String, token: String? = null, body: Map<String, Any>? = null): JsonObject {
        /**
         * The path is added after the base URL and "api/v2/", so callers pass paths such as
         * "auth/register.php" or include a query string.
         */
        val request = Request.Builder().url(server.baseUrl + "api/v2/" + path)
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .apply { if (body != null) post(Gson().toJson(body).toRequestBody("application/json".toMediaType())) }
            .build()
        /**
         * Every reply is parsed as a JSON object envelope. Callers read "success" or "data" from
         * it themselves.
         */
        return http.newCall(request).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
    }

    fun register(name: String = "测试用户"): Account {
        // The id is "2504" followed by nanoTime mod 100000 and the counter. For example, a
        // remainder of 4217 and a counter of 3 give "250442173".
        val id = "2504${System.nanoTime() % 100000}${counter++}"
        val data = call("auth/register.php", body = mapOf(
            "student_id" to id, "name" to name, "class_info" to "25044101",
            "password" to "secret1", "password_confirm" to "secret1"
        )).getAsJsonObject("data")
        // The token from the registration reply is kept, so the account can act through call()
        // without logging in.
        return Account(id, name, data["token"].asString)
    }
}

lateinit var lastScenario: ActivityScenario<MainActivity>

/** Starts MainActivity with TokenStore holding [account]'s session, or no session. */
fun launchApp(account: Backend.Account? = Backend.register()): Backend.Account? {
    Backend.server
    val store = TokenStore(ApplicationProvider.getApplicationContext<Context>())
    runBlocking {
        store.clearAll()
        // The role is saved as "user", which ProfileTest expects to see on the profile page.
        if (account != null) store.saveLogin(account.token, account.id, account.name, "user")
    }
    // Drops any token left in memory by an earlier test in the same JVM before the new activity
    // starts.
    ApiClient.token = null
    lastScenario = ActivityScenario.launch(MainActivity::class.java)
    return account
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    // Returns the first match, even when several nodes carry the same text.
    return onAllNodesWithText(text, substring)[0]
}

fun ComposeTestRule.waitForNoText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

fun ComposeTestRule.clickText(text: String) = waitForText(text).performClick()


/** Encrypts a push payload the way PayloadCipher expects: AES-GCM, key from SHA-256(app key), IV first. */
fun encryptPushPayload(plain: String, appKey: String): String {
    // The SHA-256 digest is cut to its first 16 bytes, which gives an AES-128 key.
    val key = java.security.MessageDigest.getInstance("SHA-256").digest(appKey.toByteArray()).copyOf(16)
    val iv = ByteArray(12).also { java.security.SecureRandom().nextBytes(it) }
    val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(key, "AES"), javax.crypto.spec.GCMParameterSpec(128, iv))
    // doFinal adds the 128-bit GCM tag to the ciphertext. The 12-byte IV goes first, and the whole
    // result is Base64-encoded.
    val jgC = java.util.Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain.toByteArray()))
    return """{"jg_c":"$jgC"}"""
}
