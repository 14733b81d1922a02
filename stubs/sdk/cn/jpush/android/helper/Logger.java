/*
 * Stand-in for the push SDK core's logger (the core is served by no registry): every level the
 * plug-in classes call, written to android.util.Log.
 */
package cn.jpush.android.helper;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void kd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void kw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ww(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ee(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
