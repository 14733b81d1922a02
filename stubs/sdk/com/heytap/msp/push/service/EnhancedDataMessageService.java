/*
 * Stand-in for OPPO push SDK's data message service (the SDK is served by no registry): a Service
 * whose callbacks the SDK would call for each message it receives.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.heytap.msp.push.mode.CallkitDataMessage;
import com.heytap.msp.push.mode.EnhanceDataMessage;

public class EnhancedDataMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCallkitMessageReceived(CallkitDataMessage message) {
    }

    protected void onMessageReceived(EnhanceDataMessage message) {
    }

    protected void onMessageHandleError(Exception e) {
        Log.w("EnhancedDataMessage", "message handling failed", e);
    }
}
