/*
 * Stand-in for OPPO push SDK's voip (callkit) data message (the SDK is served by no registry).
 */
package com.heytap.msp.push.mode;

public class CallkitDataMessage extends EnhanceDataMessage {
    public CallkitDataMessage(String content) {
        super(content);
    }
}
