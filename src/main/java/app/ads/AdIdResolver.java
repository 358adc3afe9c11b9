package app.ads;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

import app.net.security.AesUtils;

/** Turns the encrypted ad ids of the ad config into the real ones, with the app's private ad key. */
public class AdIdResolver {

    private static String key;

    public static void setKey(String appPrivateKey) {
        key = appPrivateKey;
    }

    /** The id decrypted (AesUtils, keyed and IV'd by the private key); a plain id or one that is no ciphertext as is. */
    public static String resolve(String encodedId) {
        if (TextUtils.isEmpty(encodedId) || TextUtils.isEmpty(key) || TextUtils.isDigitsOnly(encodedId)) {
            return encodedId;
        }
        try {
            return AesUtils.decrypt(key, key, "", encodedId);
        } catch (GeneralSecurityException e) {
            AdLog.w("ad id is not encrypted: " + encodedId);
            return encodedId;
        }
    }
}
