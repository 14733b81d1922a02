/*
 * Calls FCMPushHelper's entry points one after another on the Robolectric application and prints
 * their answers. It then hands OPCallkitPushMessageService one callkit message and prints the voip
 * status stored and every broadcast sent during the run with its extras. Nothing is asserted; the
 * output is for reading.
 */
package com.cyvoza.start

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cn.jpush.android.cache.Key
import cn.jpush.android.cache.Sp
import cn.jpush.android.local.JPushConstants
import cn.jpush.android.service.OPCallkitPushMessageService
import cn.jpush.android.thirdpush.fcm.helper.FCMPushHelper
import com.cyvoza.encryptPushPayload
import com.heytap.msp.push.mode.CallkitDataMessage
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Example (not a test; run with `mvn test -Dtest=PushExample`): does the push SDK core's part,
 * which cannot be had. Calls FCMPushHelper's public calls and delivers a callkit message to
 * OPCallkitPushMessageService, printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class PushExample {
    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Gives JPushConstants the application context before decryptPayload runs, as PushTest
        // does before the same call.
        JPushConstants.getAppContext(app)
        println("FCM supported: ${FCMPushHelper.isSupported(app)}")
        println("platform id: ${FCMPushHelper.getPlatformId(app)}, sdk ${FCMPushHelper.getSdkVersion(app)}")
        println("app label: ${FCMPushHelper.getAppLabel(app)}, icon res: ${FCMPushHelper.getAppIcon(app)}")
        println("res id of res/drawable/atc_logo.png: ${FCMPushHelper.getResId(app, "res/drawable/atc_logo.png")}")
        println("clear reg id: ${FCMPushHelper.shouldClearRegId(app)}")
        println("decrypted: ${FCMPushHelper.decryptPayload(encryptPushPayload("""{"title":"选课提醒"}""", "local-dev-appkey"))}")
        println("notify intent: ${FCMPushHelper.buildNotifyIntent(app, JSONObject().put("id", "b1"))}")
        FCMPushHelper.register(app)
        FCMPushHelper.fetchToken(app)
        FCMPushHelper.sendTokenRefresh(app, "example-token")
        FCMPushHelper.sendFcmMessage(app, "{}", "msg-1", 1, "action_fcm_message")

        // Stores a platform-4 registration id first, so the upload triggered by the callkit
        // message carries oppo-regid instead of Key's empty default.
        Sp.set(app, Key.ThirdPush_RegID(4.toByte()).set("oppo-regid"))
        Robolectric.buildService(OPCallkitPushMessageService::class.java).create().get()
            .onCallkitMessageReceived(CallkitDataMessage("""{"msg_id":"m1","_j_data_":"{\"call\":1}"}"""))
        println("voip status: ${Sp.get(app, Key.VoipStatus(4.toByte()))}")
        // Sorting the extra keys gives each printed line a fixed order. This list also holds the
        // broadcasts from the sendTokenRefresh and sendFcmMessage calls above, not only the
        // callkit ones.
        for (intent in shadowOf(app).broadcastIntents) {
            println("broadcast ${intent.action}: " + intent.extras!!.keySet().sorted().joinToString { "$it=${intent.extras!!.get(it)}" })
        }
    }
}
