package app.net.security;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log.Logger;
import app.utils.GsonProvider;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The keys of the proto calls and their request body: a form of data = AesCipher(safeCode, AesCipher(safeSecretKey,
 * JSON of the parameters)), timestamp, random_str, pkg (the main package name) and sign = SignHelper.sign(the public
 * key of the handshake, timestamp + random_str + SHA-256 hex of data), empty before the handshake.
 */
public class RequestSecurity {
    private static final String TAG = "RequestSecurity";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int RANDOM_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The double-checked locking in `getInstance` depends on this field being volatile.
     */
    private static volatile RequestSecurity instance;

    /**
     * Volatile so that keys set on one thread are seen by the threads building requests.
     */
    private volatile String safeSecretKey;
    private volatile String safeCode;
    private volatile String mainPackageName;
    private volatile String rsaPublicKey;

    public static RequestSecurity getInstance() {
        if (instance == null) {
            synchronized (RequestSecurity.class) {
                if (instance == null) {
                    instance = new RequestSecurity();
                }
            }
        }
        return instance;
    }

    public static String randomString() {
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            // Each call gives 16 characters, each picked from 62 letters and digits.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public void setSafeKey(String safeSecretKey, String safeCode) {
        this.safeSecretKey = safeSecretKey;
        this.safeCode = safeCode;
    }

    public void setMainPackageName(String mainPackageName) {
        this.mainPackageName = mainPackageName;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public Map<String, String> encryptParams(Map<String, String> params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randomStr = randomString();
        // Insertion order is kept, so the form fields are sent as timestamp, random_str, pkg,
        // data, sign.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("timestamp", timestamp);
        fields.put("random_str", randomStr);
        fields.put("pkg", mainPackageName == null ? "" : mainPackageName);
        try {
            String json = GsonProvider.getGson().toJson(params == null ? new HashMap<String, String>() : params);
            // The JSON is encrypted first with `safeSecretKey`, and that result again with
            // `safeCode`.
            String data = AesCipher.encrypt(safeCode, AesCipher.encrypt(safeSecretKey, json));
            fields.put("data", data);
            String publicKey = rsaPublicKey;
            // The signed text is timestamp + random_str + the hash of the encrypted data. Sign
            // stays empty until a public key is set.
            fields.put("sign", TextUtils.isEmpty(publicKey) ? "" : SignHelper.sign(publicKey, timestamp + randomStr + sha256Hex(data)));
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, "encryptParams: " + e);
        }
        return fields;
    }

    public RequestBody createBody(Map<String, String> fields) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            builder.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        return builder.build();
    }

    static String sha256Hex(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Two lowercase hex digits per byte, so a SHA-256 digest of 32 bytes becomes 64
            // characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
