/*
 * Stand-in for the push SDK core's typed cache key (the core is served by no registry): only the
 * keys and members the plug-in classes call.
 */
package cn.jpush.android.cache;

public class Key<T> {
    final String name;
    final T defaultValue;
    T value;

    private Key(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** Voip push state of one third-party platform. */
    public static Key<Integer> VoipStatus(byte platform) {
        return new Key<>("voip_status_" + platform, 0);
    }

    /** Registration id a third-party platform gave this device. */
    public static Key<String> ThirdPush_RegID(byte platform) {
        return new Key<>("third_push_regid_" + platform, "");
    }

    /** Hash of app key and SDK versions that the registration caches were made under. */
    public static Key<String> ThirdPush_ClearFlag() {
        return new Key<>("third_push_clear_flag", "");
    }

    /** Value to store with Sp.set. */
    public Key<T> set(T value) {
        this.value = value;
        return this;
    }
}
