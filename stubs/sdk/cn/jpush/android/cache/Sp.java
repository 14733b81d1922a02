/*
 * Stand-in for the push SDK core's key-value cache (the core is served by no registry): a typed
 * store on SharedPreferences, with only the calls the plug-in classes make.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

public final class Sp {
    private static final String FILE = "jpush_cache";

    private Sp() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, Key<T> key) {
        SharedPreferences p = prefs(context);
        if (key.defaultValue instanceof Integer) {
            return (T) Integer.valueOf(p.getInt(key.name, (Integer) key.defaultValue));
        }
        return (T) p.getString(key.name, (String) key.defaultValue);
    }

    public static void set(Context context, Key<?>... keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Key<?> key : keys) {
            if (key.value instanceof Integer) {
                editor.putInt(key.name, (Integer) key.value);
            } else {
                editor.putString(key.name, key.value == null ? null : key.value.toString());
            }
        }
        editor.commit();
    }
}
