/*
 * Receives callkit data messages from the vendor push service and forwards them into the push SDK.
 * Each callkit message records a VoIP status and re-uploads any cached registration ID for
 * platform byte 4 on the main process. It then parses the message content as JSON and sends its
 * msg_id, _j_data_ and extraData fields through the core plugin action. Ordinary enhanced data
 * messages are dropped, and handling errors go to the base class.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.thirdpush.ThirdPushManager;

import com.heytap.msp.push.mode.CallkitDataMessage;
import com.heytap.msp.push.mode.EnhanceDataMessage;
import com.heytap.msp.push.service.EnhancedDataMessageService;

import org.json.JSONObject;

/**
 * oppo voip push
 */
public class OPCallkitPushMessageService extends EnhancedDataMessageService {
    private static final String TAG = "OPCallkitPushMessageService";

    @Override
    public void onCallkitMessageReceived(CallkitDataMessage callkitDataMessage) {
        Logger.d(TAG, "onCallkitMessageReceived is called. " + callkitDataMessage);
        // A null message is logged and dropped before any state is written.
        if (callkitDataMessage == null) {
            Logger.v(TAG, "callkitDataMessage was null");
            return;
        }
        try {
            Context applicationContext = JPushConstants.getAppContext(getApplicationContext());
            // Status 2 is stored on every callkit message, even when the content later turns out
            // to be null or not valid JSON.
            Sp.set(applicationContext, Key.VoipStatus((byte) 4).set(2));
            String rid = Sp.get(applicationContext, Key.ThirdPush_RegID((byte) 4));
            // The upload is skipped while no registration ID has been cached for platform 4.
            if (!TextUtils.isEmpty(rid)) {
                ThirdPushManager.getInstance().uploadRegIdOnMainProcess(applicationContext, (byte) 4, rid, 2);
            }
            String content = callkitDataMessage.getContent();
            // Null content sends nothing; content that is not JSON throws into the catch below,
            // and the status write and upload above still stand.
            if (content != null) {
                JSONObject obj = new JSONObject(content);
                Bundle bundle = new Bundle();
                bundle.putByte("platform", (byte) 4);
                // Missing keys become empty strings, so the receiver always gets all three string
                // extras.
                bundle.putString("msg_id", obj.optString("msg_id", ""));
                bundle.putString("_j_data_", obj.optString("_j_data_", ""));
                bundle.putString("extraData", obj.optString("extraData", ""));
                JThirdPlatFormInterface.sendActionByJCore(applicationContext, bundle, "intent.plugin.platform.ON_VOIP_MESSAGING");
            }
        } catch (Throwable throwable) {
            Logger.w(TAG, "onCallMessage error: " + throwable.getMessage());
        }
    }

    @Override
    protected void onMessageReceived(EnhanceDataMessage enhanceDataMessage) {

    }

    @Override
    protected void onMessageHandleError(Exception e) {
        super.onMessageHandleError(e);
    }
}
