package app.net.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM of the request parameters and of the "security" queries and responses, under safeSecretKey and safeCode:
 * the AES-256 key is SHA-256 of the key string; a ciphertext is Base64 (no wrap) of a random 12-byte IV followed by
 * the encrypted text and its 16-byte tag, so a wrong key always fails.
 */
public class AesCipher {
    public static final String KEY_SEED = AppKeys.keyPart;

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv)
                .doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new GeneralSecurityException("not a ciphertext", e);
        }
        if (in.length < IV_LENGTH + TAG_BITS / 8) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(in, 0, iv, 0, IV_LENGTH);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) {
            throw new InvalidKeyException("empty key");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(AesUtils.digest("SHA-256", key), "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
