/*
 * Stand-in for the push SDK core's plug-in interface (the core is served by no registry): an
 * action and its bundle go to the app as a package-local broadcast, where the core would take it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class JThirdPlatFormInterface {
    private JThirdPlatFormInterface() {
    }

    public static void doAction(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }

    public static void sendActionByJCore(Context context, Bundle bundle, String action) {
        doAction(context, action, bundle);
    }

    /** SHA-256 of the text as hex; "" for null. */
    public static String toHash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
