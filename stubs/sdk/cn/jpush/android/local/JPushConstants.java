/*
 * Stand-in for the push SDK core's constants (the core is served by no registry): keeps the
 * application context it is handed.
 */
package cn.jpush.android.local;

import android.content.Context;

public final class JPushConstants {
    private static Context appContext;

    private JPushConstants() {
    }

    public static Context getAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return appContext;
    }
}
