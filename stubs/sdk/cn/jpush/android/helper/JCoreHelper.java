/*
 * Stand-in for the push SDK core's helper (the core is served by no registry): the app key from
 * the manifest's JPUSH_APPKEY meta-data, and the core's version numbers.
 */
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class JCoreHelper {
    private static final int JCORE_SDK_VERSION = 500;
    private static final int JPUSH_SDK_VERSION = 610;

    private JCoreHelper() {
    }

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getJCoreSDKVersionInt() {
        return JCORE_SDK_VERSION;
    }

    public static int getJPushSDKVersionInt() {
        return JPUSH_SDK_VERSION;
    }
}
