/*
 * Computes message digests as uppercase hexadecimal strings, with MD5 overloads for UTF-8 text and
 * for raw bytes.
 */
package app.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils {

    public static String toHexDigest(byte[] payload,  String algorithm) {
        char[] digits = "0123456789ABCDEF".toCharArray();

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(payload);
            char[] chars = new char[2 * bytes.length];
            int index = 0;
            for (byte b : bytes) {
                // Masking makes the byte unsigned, so -1 becomes 255 and maps to "FF" instead of
                // giving a negative array index.
                int v = b & 0xFF;
                chars[index++] = digits[v >>> 4];
                chars[index++] = digits[v & 0xF];
            }
            return new String(chars);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public static String hash(String text) {
        // Null text is hashed as an empty byte array.
        return toHexDigest(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8), "MD5");
    }

    public static String hash(byte[] payload) {
        return toHexDigest(payload, "MD5");
    }
}
