/*
 * Runs the push plug-in classes under Robolectric and checks what they hand on. FCMPushHelper is
 * exercised on its own, and OPCallkitPushMessageService is fed callkit messages. The core entry
 * points they reach send package broadcasts through JThirdPlatFormInterface.doAction, so the tests
 * read Robolectric's record of sent broadcasts by action. Stored state is read back through Sp,
 * which keeps it in SharedPreferences.
 */
package com.cyvoza.push

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import cn.jpush.android.cache.Key
import cn.jpush.android.cache.Sp
import cn.jpush.android.local.JPushConstants
import cn.jpush.android.service.JNotifyActivity
import cn.jpush.android.service.OPCallkitPushMessageService
import cn.jpush.android.thirdpush.fcm.helper.FCMPushHelper
import com.cyvoza.R
import com.cyvoza.encryptPushPayload
import com.heytap.msp.push.mode.CallkitDataMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Filters Robolectric's record of every broadcast sent by the application, so calls to the
     * core show up here as intents with their extras.
     */
    private fun broadcasts(action: String): List<Intent> =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).broadcastIntents.filter { it.action == action }

    @Test
    fun fcmIsUnsupportedHereAndSaysWhy() {
        assertFalse(FCMPushHelper.isSupported(context))
        assertTrue(ShadowLog.getLogsForTag("FCMPushHelper").any { "missing service" in it.msg })
    }

    @Test
    fun fcmResolvesResourcePaths() {
        // Three spellings of the same drawable are expected to resolve to R.drawable.atc_logo:
        // with the res/drawable prefix, with a leading slash, and as a bare file name. Assets
        // paths, layout paths and the empty string give 0.
        for (path in listOf("res/drawable/atc_logo.png", "/res/drawable/atc_logo.png", "atc_logo.png")) {
            assertEquals(path, R.drawable.atc_logo, FCMPushHelper.getResId(context, path))
        }
        for (path in listOf("assets/atc_logo.png", "layout/atc_logo.xml", "")) {
            assertEquals(path, 0, FCMPushHelper.getResId(context, path))
        }
    }

    @Test
    fun fcmNotifyIntentOpensJNotifyActivityWithButton() {
        val intent = FCMPushHelper.buildNotifyIntent(context, JSONObject().put("id", "b1"))
        // The action is "fcm." followed by the activity's canonical name. JNotifyActivity
        // rebroadcasts whatever action and extras it is opened with, then finishes.
        assertEquals("fcm." + JNotifyActivity::class.java.canonicalName, intent.action)
        assertEquals(JNotifyActivity::class.java.name, intent.component!!.className)
        assertEquals("b1", JSONObject(intent.getStringExtra("jg_button")!!).getString("id"))
    }

    @Test
    fun fcmDecryptsOnlyEncryptedPayloads() {
        JPushConstants.getAppContext(context)
        // A payload encrypted under local-dev-appkey comes back as plain text. Plain JSON passes
        // through unchanged, and a payload encrypted under another key is returned exactly as
        // given.
        assertEquals("""{"title":"通知"}""", FCMPushHelper.decryptPayload(encryptPushPayload("""{"title":"通知"}""", "local-dev-appkey")))
        assertEquals("""{"title":"x"}""", FCMPushHelper.decryptPayload("""{"title":"x"}"""))
        val wrongKey = encryptPushPayload("secret", "another-key")
        assertEquals(wrongKey, FCMPushHelper.decryptPayload(wrongKey))
    }

    @Test
    fun fcmClearsRegIdOnlyAfterAppKeyChanges() {
        // While the app key is unchanged every call answers false, including the first, when
        // nothing has been stored. After JPUSH_APPKEY changes, it answers true once and then false
        // again.
        assertFalse(FCMPushHelper.shouldClearRegId(context))
        assertFalse(FCMPushHelper.shouldClearRegId(context))
        // Edits the JPUSH_APPKEY meta-data in Robolectric's package record, the value
        // JCoreHelper.getAppKey reads.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData.putString("JPUSH_APPKEY", "changed-appkey")
        assertTrue(FCMPushHelper.shouldClearRegId(context))
        assertFalse(FCMPushHelper.shouldClearRegId(context))
    }

    @Test
    fun fcmDeliversTokenAndMessageBundles() {
        // The token goes out under action_rregister_ttoken, the same action
        // ThirdPushManager.uploadRegIdOnMainProcess uses, with token, platform byte and
        // voip_status extras.
        FCMPushHelper.sendTokenRefresh(context, "tok-1")
        val token = broadcasts("action_rregister_ttoken").single()
        assertEquals("tok-1", token.getStringExtra("token"))
        assertEquals(8.toByte(), token.getByteExtra("platform", 0))
        assertEquals(1, token.getIntExtra("voip_status", 0))

        FCMPushHelper.sendFcmMessage(context, "{}", "msg-9", 7, "action_fcm_message")
        val message = broadcasts("action_fcm_message").single()
        assertEquals("msg-9", message.getStringExtra("msg_id"))
        assertEquals(7, message.getIntExtra("noti_id", 0))
        // A message with an empty action must not fall back to action_fcm_message, so that
        // broadcast count stays at 1.
        FCMPushHelper.sendFcmMessage(context, "{}", "msg-10", 8, "")
        assertEquals(1, broadcasts("action_fcm_message").size)
    }

    /**
     * A getter, so each use builds and creates a new service instance.
     */
    private val service get() = Robolectric.buildService(OPCallkitPushMessageService::class.java).create().get()
    private val voip = "intent.plugin.platform.ON_VOIP_MESSAGING"

    @Test
    fun oppoCallkitMessageStoresStatusUploadsRegIdAndSends() {
        // Preloads the platform-4 registration id. The message should set VoipStatus(4) to 2,
        // upload that id with voip_status 2, and forward msg_id and _j_data_ in the voip broadcast
        // with an empty extraData.
        Sp.set(context, Key.ThirdPush_RegID(4.toByte()).set("rid-4"))
        service.onCallkitMessageReceived(CallkitDataMessage("""{"msg_id":"m1","_j_data_":"payload"}"""))
        assertEquals(2, Sp.get(context, Key.VoipStatus(4.toByte())))
        val upload = broadcasts("action_rregister_ttoken").single()
        assertEquals("rid-4", upload.getStringExtra("token"))
        assertEquals(2, upload.getIntExtra("voip_status", 0))
        val sent = broadcasts(voip).single()
        assertEquals("m1", sent.getStringExtra("msg_id"))
        assertEquals("payload", sent.getStringExtra("_j_data_"))
        assertEquals("", sent.getStringExtra("extraData"))
    }

    @Test
    fun oppoIgnoresMalformedAndNullMessages() {
        // A null message leaves the status at Key.VoipStatus's default of 0. A message that is not
        // JSON still sets it to 2, yet neither kind of broadcast is sent.
        service.onCallkitMessageReceived(null)
        assertEquals(0, Sp.get(context, Key.VoipStatus(4.toByte())))
        service.onCallkitMessageReceived(CallkitDataMessage("not json"))
        assertEquals(2, Sp.get(context, Key.VoipStatus(4.toByte())))
        assertTrue(broadcasts(voip).isEmpty())
        assertTrue(broadcasts("action_rregister_ttoken").isEmpty())
    }
}
