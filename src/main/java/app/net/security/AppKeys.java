package app.net.security;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dandanaixc.android.R;
import com.galvivo.request.utils.SecretKeyStore;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * The project's key set. keyPart is the fifth AES key part of safeCode; load() hands the key set of the settings
 * resource (res/values/res_security.xml) to SecretKeyStore, with the bootstrap URL list built on the server URL.
 */
public class AppKeys {
    public static final String keyPart = "csAWzCrh";

    /** System property that replaces the server URL of the settings resource (tests, the start command). */
    public static final String SERVER_URL_PROPERTY = "app.server.url";
    /** System property that replaces the translation service's URL of the settings resource. */
    public static final String TRANSLATE_URL_PROPERTY = "app.translate.url";

    public static void load(Context context) {
        Resources res = context.getResources();
        String key1 = res.getString(R.string.security_key1);
        String key2 = res.getString(R.string.security_key2);
        String key3 = res.getString(R.string.security_key3);
        String key4 = res.getString(R.string.security_key4);
        String key5 = res.getString(R.string.security_key5);
        String key6 = res.getString(R.string.security_key6);
        String maxEncryptKey = res.getString(R.string.security_max_encrypt_key);
        String ossUrls;
        try {
            // the key and IVs that EncryptionHelper.decryptContent composes from the same parts
            ossUrls = AesUtils.encrypt(key1 + key4 + key6 + maxEncryptKey + AesUtils.KEY_SUFFIX,
                    key2 + key3 + AesUtils.KEY_SUFFIX, key2 + maxEncryptKey + AesUtils.KEY_SUFFIX,
                    TextUtils.join(",", bootstrapUrls(context)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES is not available", e);
        }
        SecretKeyStore.INSTANCE.setKeys(
                res.getString(R.string.security_abcdefg),
                res.getString(R.string.security_signature_splice),
                res.getString(R.string.security_mpn),
                res.getString(R.string.security_safe_secret_key),
                res.getString(R.string.security_first_level_public),
                res.getString(R.string.security_fake_pos),
                res.getString(R.string.security_apk_name),
                key1, key2, key3, key4, key5, key6, maxEncryptKey, ossUrls);
    }

    /** The stand-in server's base URL: the system property app.server.url, else the settings resource. */
    public static String serverUrl(Context context) {
        return setting(context, SERVER_URL_PROPERTY, R.string.security_server_url);
    }

    /** The translation service's base URL: the system property app.translate.url, else the settings resource. */
    public static String translateUrl(Context context) {
        return setting(context, TRANSLATE_URL_PROPERTY, R.string.translate_server_url);
    }

    private static String setting(Context context, String property, int resId) {
        String url = System.getProperty(property);
        if (TextUtils.isEmpty(url)) {
            url = context.getString(resId);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static List<String> bootstrapUrls(Context context) {
        String server = serverUrl(context);
        List<String> urls = new ArrayList<>();
        for (String path : context.getResources().getStringArray(R.array.security_bootstrap_paths)) {
            urls.add(server + (path.startsWith("/") ? path : "/" + path));
        }
        return urls;
    }
}
