/*
 * Turns text into Base64 AES-CBC ciphertext and back. Both directions go through cipher(), which
 * derives a fresh key and IV from the given strings on every call, so the same strings must be
 * passed to decrypt as were used to encrypt.
 */
package app.net.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of the key set (SecretKeyStore) and of safeCode: the AES-256 key is SHA-256 of the key
 * string, the IV is MD5 of iv1 + iv2 (of the key string when no IV is given); ciphertexts are Base64 (no wrap).
 */
public class AesUtils {
    /**
     * Appended by AppKeys to the parts it joins into the key and the IVs.
     */
    public static final String KEY_SUFFIX = "2hpi4Ef0";

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        return encrypt(key, key, "", text);
    }

    public static String encrypt(String key, String iv1, String iv2, String text) throws GeneralSecurityException {
        // A null text is encrypted the same way as an empty one.
        byte[] plain = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv1, iv2).doFinal(plain), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String iv1, String iv2, String text) throws GeneralSecurityException {
        byte[] encrypted;
        try {
            // Bad Base64 or a null text is turned into a GeneralSecurityException, so callers
            // handle a single exception type.
            encrypted = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new GeneralSecurityException("not a ciphertext", e);
        }
        // A wrong key or IV usually fails on the padding check, but it can also return unreadable
        // text without throwing.
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv1, iv2).doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv1, String iv2) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) {
            throw new InvalidKeyException("empty key");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // SHA-256 gives the 32 bytes of an AES-256 key; MD5 gives the 16 bytes that a CBC IV must
        // have.
        cipher.init(mode, new SecretKeySpec(digest("SHA-256", key), "AES"), new IvParameterSpec(digest("MD5", iv1 + iv2)));
        return cipher;
    }

    /**
     * Package-private so that AesCipher derives its keys the same way.
     */
    static byte[] digest(String algorithm, String text) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
