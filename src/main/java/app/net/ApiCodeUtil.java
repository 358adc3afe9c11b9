/*
 * Builds request bodies for the API (signed JSON, plain JSON, form-encoded), checks the envelope's
 * success code and turns relative image paths into absolute URLs on the host HostManager reports.
 * sign passes its pairs through a sorted map, adds a timestamp and random nonce, then a SHA-256
 * digest, before the JSON is written.
 */
package app.net;

import android.text.TextUtils;

import app.utils.GsonProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Request bodies, answer codes and image URLs of the API. */
public class ApiCodeUtil {
    private static final int CODE_SUCCESS = 200;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared SecureRandom supplies the nonce bytes for every signed request.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isSuccess(int code) {
        return code == CODE_SUCCESS;
    }

    /**
     * JSON body of the params plus "timestamp" (ms) and "nonce", and "sign": the lower-case hex SHA-256 of
     * every other pair, sorted by key, written key=value and joined with '&' (pairs with a null value left out).
     */
    public static RequestBody sign(Map<String, String> params) {
        // TreeMap keeps keys in natural string order, which fixes the order of pairs in the signed
        // text; null values are dropped here, so they are neither signed nor sent.
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                signed.put(entry.getKey(), entry.getValue());
            }
        }
        // A caller's own "timestamp" or "nonce" is overwritten, so these two are fresh on every
        // call.
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        signed.put("nonce", nonce());
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Added after the text is built, so the digest never covers itself, and a caller's own
        // "sign" pair would be hashed and then replaced. Example: {b=2, a=1, c=null} is signed as
        // "a=1&b=2&nonce=<16 hex>&timestamp=<ms>".
        signed.put("sign", sha256Hex(plain.toString()));
        // Copied into a HashMap of Objects to fit toRequestBody; every value in the JSON is a
        // string.
        return toRequestBody(new HashMap<String, Object>(signed));
    }

    public static RequestBody toRequestBody(Map<String, Object> params) {
        return RequestBody.create(JSON, GsonProvider.getGson().toJson(params));
    }

    /** Form-encoded body of the pairs. */
    public static RequestBody encodeMap(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public static RequestBody encodePair(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return encodeMap(params);
    }

    /** An image URL as given by the API: absolute ones as they are, paths joined to the API host. */
    public static String resolveUrl(String url) {
        // A string starting with a URI scheme such as "https:" or "data:" is returned unchanged,
        // as are null and "".
        if (TextUtils.isEmpty(url) || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        String base = HostManager.getInstance().getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    private static String nonce() {
        // 8 random bytes give a 16-character hex nonce.
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked so callers need not declare it; every
            // Java platform is required to support SHA-256.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns each byte into 0..255, so byte -1 prints as "ff" rather than
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
