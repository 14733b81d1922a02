/*
 * Stand-in for OPPO push SDK's enhanced data message (the SDK is served by no registry).
 */
package com.heytap.msp.push.mode;

public class EnhanceDataMessage {
    private final String content;

    public EnhanceDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{content=" + content + "}";
    }
}
