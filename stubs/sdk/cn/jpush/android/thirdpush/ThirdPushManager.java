/*
 * Stand-in for the push SDK core's third-party push manager (the core is served by no registry):
 * hands a platform's registration id on as the core's register action.
 */
package cn.jpush.android.thirdpush;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JThirdPlatFormInterface;

public final class ThirdPushManager {
    private static final ThirdPushManager INSTANCE = new ThirdPushManager();

    private ThirdPushManager() {
    }

    public static ThirdPushManager getInstance() {
        return INSTANCE;
    }

    public void uploadRegIdOnMainProcess(Context context, byte platform, String regId, int voipStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("token", regId);
        bundle.putByte("platform", platform);
        bundle.putInt("voip_status", voipStatus);
        JThirdPlatFormInterface.doAction(context, "action_rregister_ttoken", bundle);
    }
}
