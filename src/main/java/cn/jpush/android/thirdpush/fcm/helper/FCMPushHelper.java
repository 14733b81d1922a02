/*
 * Supplies the static helpers the Firebase Cloud Messaging plugin uses to detect support,
 * register, obtain tokens and hand messages to the push SDK. Support is computed once by
 * ensureInitialized, which checks for the plugin messaging service in the manifest, the
 * FirebaseMessaging class and Play services availability, and caches the result in static flags
 * that isSupported reads. fetchToken requests a token asynchronously; on completion it reports a
 * status code and forwards the token through sendTokenRefresh. Other helpers build notification
 * intents, decode encrypted payloads, resolve resource paths to resource IDs and lazily cache the
 * app icon and label.
 */
package cn.jpush.android.thirdpush.fcm.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.JNotifyActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class FCMPushHelper {
    /**
     * Written only inside the synchronized ensureInitialized; its value has no meaning until
     * initialized is true.
     */
    private static boolean fcmSupported = false;
    private static boolean initialized = false;
    /**
     * Lowercased platform name, also used as the action prefix in buildNotifyIntent.
     */
    public static final String platform = "FCM".toLowerCase();
    public static String appKeyMetaKey = "fcm_appkey";
    public static String appIdMetaKey = "fcm_appid";

    /**
     * Lazy cache filled by loadAppInfo; the empty label and the icon -1 mean not yet loaded, and a
     * failed load leaves them unchanged, so the next getter call tries again.
     */
    private static String appLabel = "";
    private static int appIcon = -1;

    private static String nonDigitPattern = "[^0-9]";

    /**
     * Keeps only the digits of the exception message, e.g. "code 42, retry 3" becomes "423". A
     * null exception or null message throws inside the try, so the result is an empty string.
     */
    private static String getDigitsFromMessage(Exception e) {
        String exp = "";
        try {
            exp = Pattern.compile(nonDigitPattern).matcher(e.getMessage()).replaceAll("").trim();

        } catch (Throwable throwable) {

        }
        return exp;
    }

    /**
     * getServiceInfo throws when no service with this class name is declared in the app's
     * manifest, and that maps to false.
     */
    public static boolean hasService(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context.getPackageName(), name);
            pm.getServiceInfo(cn, PackageManager.GET_META_DATA);

            return true;
        } catch (Throwable th) {
        }

        return false;
    }

    /**
     * Every path returns null; the token only arrives later, in the completion listener.
     */
    public static String fetchToken(final Context context) {
        try {
            if (context == null) {
                Logger.d("FCMPushHelper", "context is null");
                return null;
            }
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failure reports the digit code from the error message, and only
                            // when that code is non-empty.
                            if (!task.isSuccessful()) {
                                String exception = FCMPushHelper.getDigitsFromMessage(task.getException());
                                if (!TextUtils.isEmpty(exception)) {
                                    FCMPushHelper.reportException(context, exception);
                                }
                                Logger.kd("FCMPushHelper", "Fetching FCM registration token failed=" + task.getException());
                                return;
                            }
                            String token = task.getResult();
                            // Code "0" is reported on each successful fetch, before the token is
                            // forwarded.
                            FCMPushHelper.reportException(context, "0");
                            Logger.kd("FCMPushHelper", "fcm token is success " + token);
                            FCMPushHelper.sendTokenRefresh(context, token);
                        }
                    });
        } catch (Throwable th) {
            Logger.kw("FCMPushHelper", "get token error:" + th.getMessage());
        }
        return null;
    }

    /**
     * Returns a fixed string that reportException sends as vendor_sdk_ver; the context is not
     * read.
     */
    public static String getSdkVersion(Context context) {
        return "24.1.2";
    }

    /**
     * Synchronized so that concurrent first calls compute support only once. A null context
     * returns without setting initialized, so a later call with a context still runs the check.
     */
    public static synchronized void ensureInitialized(Context context) {
        if (initialized) return;

        if (context == null) {
            Logger.d("FCMPushHelper", "context is null");
            return;
        }

        fcmSupported = checkSupport(context);
        Logger.kd("FCMPushHelper", (fcmSupported ? "support " : "not support ") + platform);

        initialized = true;
    }

    public static boolean checkSupport(Context context) {
        if (context == null) {
            Logger.ww("FCMPushHelper", "context was null");
            return false;
        }
        return isFcmAvailable(context);
    }

    /**
     * Hashes the app key together with the core and push SDK version numbers and compares the
     * result with the stored flag, so a change in any of them clears cached registration IDs once.
     * When no flag is stored yet, it only stores the new one and returns false. An empty hash
     * returns true without touching the store.
     */
    public static boolean shouldClearRegId(Context context) {
        String appKey = JCoreHelper.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            Logger.ii("FCMPushHelper", "jpush appkey is empty,need not clear plugin rid");
            return false;
        }

        String oldClearFlag = Sp.get(context, Key.ThirdPush_ClearFlag());
        String curClearFlag = JThirdPlatFormInterface.toHash(appKey + JCoreHelper.getJCoreSDKVersionInt() + JCoreHelper.getJPushSDKVersionInt());

        if (TextUtils.isEmpty(oldClearFlag)) {
            Sp.set(context, Key.ThirdPush_ClearFlag().set(curClearFlag));
            return false; //初次记录，不清理本地缓存
        }
        if (TextUtils.isEmpty(curClearFlag)) {
            return true; //异常情况，清理本地缓存
        }

        //flag 不一致，更新clearFlag，清理注册缓存
        if (!TextUtils.equals(oldClearFlag, curClearFlag)) {
            Sp.set(context, Key.ThirdPush_ClearFlag().set(curClearFlag));
            return true;
        }

        return false;
    }

    public static boolean isSupported(Context context) {
        //先确保初始化再检查是否支持
        ensureInitialized(context);
        // Stays false as long as every call so far has passed a null context and the check has
        // never run.
        return fcmSupported;
    }

    private static void loadAppInfo(Context context) {
        try {
            ApplicationInfo application = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            appIcon = application.icon;
            appLabel = context.getPackageManager().getApplicationLabel(application).toString();
        } catch (Throwable th) {
        }
    }

    /**
     * FirebaseApp.initializeApp reads the Firebase options bundled with the app; if it throws,
     * code j10001 is reported. Tokens are requested separately through fetchToken.
     */
    public static void register(final Context context) {
        Logger.d("FCMPushHelper", "register");
        ensureInitialized(context);
        try {
            FirebaseApp.initializeApp(context);
        } catch (Throwable th) {
            reportException(context, "j10001");
            Logger.kw("FCMPushHelper", "register error:" + th.getMessage());
        }

    }

    /**
     * 上报fcm异常
     *
     * @param code fcm code
     */
    private static void reportException(Context context, String code) {
        // Sends the code with a JSON extra holding rom_type 8, the plugin version and the vendor
        // SDK version. All errors are swallowed so reporting cannot disturb the caller.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rom_type", String.valueOf(8));
            jsonObject.put("plugin_sdk_ver", "6.1.0");
            jsonObject.put("vendor_sdk_ver", getSdkVersion(context));
            bundle.putString("extra", jsonObject.toString());
            JThirdPlatFormInterface.doAction(context, "action_send_exception", bundle);
        } catch (Throwable th) {
        }
    }

    //检查fcm是否可用
    private static boolean isFcmAvailable(Context context) {
        // The manifest check runs first, so an app without the plugin service counts as
        // unsupported before any Firebase class is touched.
        if (!hasService(context, "cn.jpush.android.service.PluginFCMMessagingService")) {
            Logger.d("FCMPushHelper", "AndroidManifest.xml missing service: cn.jpush.android.platforms.PluginFCMMessagingService");
            return false;
        }

        boolean isFirebaseLoaded = false;
        // Starts at a non-success value, so only a completed availability check can pass.
        int isGooglePlayServicesAvailable = 1;
        try {
            isFirebaseLoaded = isFirebaseLoaded();
            GoogleApiAvailabilityLight googleApiAvailabilityLight = GoogleApiAvailabilityLight.getInstance();
            isGooglePlayServicesAvailable = googleApiAvailabilityLight.isGooglePlayServicesAvailable(context);
        } catch (Throwable throwable) {
            String errorMsg = "Please check *.jar files your project depends on," + " can't load class - com.google.firebase.iid.FirebaseInstanceId " + "\nerror:" + throwable;
            Logger.ee("FCMPushHelper", errorMsg);
            // A missing Firebase or Play services class means FCM is unsupported.
            return false;
        }

        // Both the messaging class and a SUCCESS result from Play services are required; any other
        // availability code means unsupported.
        return isFirebaseLoaded && isGooglePlayServicesAvailable == ConnectionResult.SUCCESS;
    }

    public static int getAppIcon(Context context) {
        if (appIcon < 0) {
            loadAppInfo(context);
        }
        return appIcon;
    }

    public static String getAppLabel(Context context) {
        if (TextUtils.isEmpty(appLabel)) {
            loadAppInfo(context);
        }
        return appLabel;
    }

    /**
     * Maps a resource path to a resource ID and returns 0 when it cannot. A leading slash before
     * assets/, res/ or raw/ is dropped, then any res/ prefix. A bare name is looked up as a
     * drawable; otherwise the first segment chooses the type. Example:
     * "/res/mipmap-hdpi/ic_push.png" becomes "mipmap-hdpi/ic_push.png", the prefix starts with
     * mipmap, and ic_push is looked up as a mipmap.
     */
    public static int getResId(Context context, String resource) {
        if (context == null || resource == null || resource.isEmpty()) {
            Logger.w("FCMPushHelper", "getResIdFromResource: context or path is null or empty");
            return 0;
        }
        try {
            resource = stripResPrefix(resource);

            if (resource.startsWith("res/")) {
                resource = resource.substring("res/".length());
            }

            if (!resource.contains("/")) {
                String fileName = resource;
                // Only the last extension is removed, so "icon.9.png" becomes "icon.9".
                if (fileName.contains(".")) {
                    int dotIndex = fileName.lastIndexOf(".");
                    fileName = fileName.substring(0, dotIndex);
                }
                return getResIdFromType(context, fileName, "drawable");
            }

            // A limit of 2 keeps any further slashes in the name: "drawable/a/b.png" yields the
            // name "a/b".
            String[] parts = resource.split("/", 2);
            if (parts.length != 2) {
                Logger.w("FCMPushHelper", "getResIdFromResource: invalid path format: " + resource);
                return 0;
            }

            String prefix = parts[0].toLowerCase();
            String fileName = parts[1];

            if (fileName.contains(".")) {
                int dotIndex = fileName.lastIndexOf(".");
                fileName = fileName.substring(0, dotIndex);
            }

            // drawable and mipmap match by prefix, so qualified folders such as drawable-xhdpi
            // resolve to the base type; assets and raw must match exactly after lowercasing.
            if ("assets".equals(prefix)) {
                Logger.w("FCMPushHelper", "getResIdFromResource: assets resource does not have resId: " + resource);
                return 0;
            } else if (prefix.startsWith("drawable")) {
                return getResIdFromType(context, fileName, "drawable");
            } else if (prefix.startsWith("mipmap")) {
                return getResIdFromType(context, fileName, "mipmap");
            } else if ("raw".equals(prefix)) {
                return getResIdFromType(context, fileName, "raw");
            } else {
                Logger.w("FCMPushHelper", "getResIdFromResource: unsupported prefix: " + prefix);
                return 0;
            }

        } catch (Throwable e) {
            Logger.ee("FCMPushHelper", "getResIdFromResource failed: " + resource, e);
            return 0;
        }
    }

    //检查fcm类是否存在
    private static boolean isFirebaseLoaded() throws ClassNotFoundException {
        // Throws ClassNotFoundException when the Firebase messaging library is absent; the caller
        // then reports FCM as unsupported.
        Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        return true;
    }

    /**
     * Forwards a received message to the SDK under the given action; a null or empty action sends
     * nothing. The bundle is tagged with platform byte 8, the value getPlatformId returns.
     */
    public static void sendFcmMessage(
            Context context, String content, String msgID, int nId, String action) {
        try {
            Logger.d("FCMPushHelper", "FCMPushMessage,content:" + content + ",msgid:" + msgID
                    + ",notiId:" + nId + ",ation:" + action);
            if (!TextUtils.isEmpty(action)) {
                Bundle bundle = new Bundle();
                bundle.putString("data", content);
                bundle.putString("msg_id", msgID);
                bundle.putInt("noti_id", nId);
                bundle.putByte("platform", (byte) 8);
                JThirdPlatFormInterface.doAction(context, action, bundle);
            }
        } catch (Throwable th) {
            Logger.w("FCMPushHelper", "doFCMPushMessage error:" + th.getMessage());
        }
    }

    /**
     * Hands the token to the SDK tagged with platform 8 and voip_status 1; fetchToken calls this
     * after each successful fetch.
     */
    public static void sendTokenRefresh(Context context, String token) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putByte("platform", (byte) 8);
            bundle.putInt("voip_status", 1);
            JThirdPlatFormInterface.doAction(context, "action_rregister_ttoken", bundle);
        } catch (Throwable th) {
            Logger.w("FCMPushHelper", "tokenRefesh error:" + th.getMessage());
        }
    }

    //构建打开JNotifyActivity的Intent，携带自定义按钮信息
    public static Intent buildNotifyIntent(Context context, JSONObject customButton) {
        Intent intent = new Intent();
        intent.setAction(platform + "." + JNotifyActivity.class.getCanonicalName());
        intent.setClass(context, JNotifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (customButton != null) {
            intent.putExtra("jg_button", customButton.toString());
        } else {
            Logger.ee("FCMPushHelper", "CustomButton parse failed, customButton is null");
        }

        return intent;
    }

    /**
     * Returns decrypted text only when the data is JSON with a jg_c field. That field is
     * Base64-decoded without line wrapping, passed to PayloadCipher, and the plaintext is turned
     * into a String with the default charset. Input without jg_c, and any failure on that path,
     * returns the input unchanged.
     */
    public static String decryptPayload(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("jg_c")) {
                    String jgC = json.optString("jg_c");
                    byte[] plaintext = PayloadCipher.decrypt(Base64.decode(jgC, Base64.NO_WRAP));
                    return new String(plaintext);
                }
            } catch (Throwable e) {
            }
        }
        return data;
    }

    /**
     * getIdentifier returns 0 for an unknown name of that type, and that 0 reaches the caller the
     * same way an exception does.
     */
    private static int getResIdFromType(Context context, String resourceName, String resourceType) {
        try {
            int resId = context.getResources().getIdentifier(
                    resourceName, resourceType, context.getPackageName());
            if (resId == 0) {
                Logger.w("FCMPushHelper", "getResIdFromResourceType: resource not found - "
                        + resourceType + "/" + resourceName);
            } else {
                Logger.d("FCMPushHelper", "getResIdFromResourceType success: "
                        + resourceType + "/" + resourceName + ", resId: " + resId);
            }
            return resId;
        } catch (Throwable e) {
            Logger.ee("FCMPushHelper", "getResIdFromResourceType failed: "
                    + resourceType + "/" + resourceName, e);
            return 0;
        }
    }

    /**
     * Only a leading slash before assets/, res/ or raw/ is removed. Other paths such as
     * "/drawable/x.png" keep the slash, split into an empty prefix and resolve to 0.
     */
    private static String stripResPrefix(String path) {
        if (path == null || path.isEmpty()) return path;
        if (path.charAt(0) == '/'
                && (path.startsWith("/assets/") || path.startsWith("/res/") || path.startsWith("/raw/"))) {
            return path.substring(1);
        }
        return path;
    }

    /**
     * Returns a fixed 8, the platform byte written into message and token bundles; the context is
     * not read.
     */
    public static byte getPlatformId(Context context) {
        return 8;
    }
}
