package cn.jpush.android.thirdpush.fcm.helper;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.local.JPushConstants;

/**
 * Decrypts the "jg_c" payload of an FCM message: AES-128-GCM, keyed with the first 16 bytes of
 * SHA-256(app key); the input is a 12-byte IV followed by the ciphertext and its tag.
 */
final class PayloadCipher {
    private static final int IV_LENGTH = 12;

    private PayloadCipher() {
    }

    static byte[] decrypt(byte[] data) throws Exception {
        String appKey = JCoreHelper.getAppKey(JPushConstants.getAppContext(null));
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The tag is 128 bits, so valid input holds at least 12 + 16 bytes. An input shorter than
        // the IV, or one whose tag does not match, throws instead of returning plaintext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
