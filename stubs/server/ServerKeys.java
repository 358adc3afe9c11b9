/*
 * Stand-in API server (the app's real server can't be had): the server half of the project's own key set
 * (keys.properties beside this file) and the ciphers the client layer uses (app.net.security), seen from the server.
 */
package server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ServerKeys {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Properties keys = new Properties();
    private final String safeCode;

    /** Keys from the properties file; signature is the SHA-1 fingerprint of the build served (null: unsigned). */
    public ServerKeys(String keysFile, String signature) throws IOException, GeneralSecurityException {
        try (InputStream in = new FileInputStream(keysFile)) {
            keys.load(in);
        }
        safeCode = safeCode(signature);
    }

    public String get(String name) {
        return keys.getProperty(name, "");
    }

    public int fakePos() {
        return Integer.parseInt(get("fake_pos"));
    }

    /** The key the app derives from its signing certificate: a build signed otherwise has another one. */
    private String safeCode(String signature) throws GeneralSecurityException {
        String key = get("key2") + get("key3") + get("key5") + get("max_encrypt_key") + get("key_part");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest("SHA-256", key), "AES"),
                new IvParameterSpec(digest("MD5", key)));
        String encrypted = Base64.getEncoder().encodeToString(
                cipher.doFinal((signature == null ? "" : signature).getBytes(StandardCharsets.UTF_8)));
        String encoded = Base64.getEncoder().encodeToString(encrypted.getBytes(StandardCharsets.UTF_8));
        return encoded.substring(0, 16).toUpperCase(Locale.ROOT)
                + encoded.substring(encoded.length() - 16).toUpperCase(Locale.ROOT);
    }

    /** Opens what the app sealed with AesCipher under safeCode around safeSecretKey (parameters, security queries). */
    public String open(String sealed) throws GeneralSecurityException {
        return gcm(Cipher.DECRYPT_MODE, get("safe_secret_key"), gcm(Cipher.DECRYPT_MODE, safeCode, sealed));
    }

    /** Seals an answer the way the app's ResponseDecodeManager opens it. */
    public String seal(String plain) throws GeneralSecurityException {
        return gcm(Cipher.ENCRYPT_MODE, safeCode, gcm(Cipher.ENCRYPT_MODE, get("safe_secret_key"), plain));
    }

    /** RSA/ECB/PKCS1 decryption with the named Base64 PKCS#8 private key. */
    public String rsaDecrypt(String privateKeyName, String base64) throws GeneralSecurityException {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(get(privateKeyName))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        try {
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
    }

    public static String sha256Hex(String text) throws GeneralSecurityException {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest("SHA-256", text)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static String gcm(int mode, String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec spec = new SecretKeySpec(digest("SHA-256", key), "AES");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            cipher.init(mode, spec, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        }
        byte[] in;
        try {
            in = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        if (in.length < 28) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        cipher.init(mode, spec, new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, String text) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
