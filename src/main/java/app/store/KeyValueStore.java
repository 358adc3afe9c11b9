/*
 * Keeps every value as a string in one SharedPreferences file, and any signature tags under the
 * same keys in a second file. Typed getters parse the string and fall back to the default. Objects
 * go through Gson as JSON. A tag is an MD5 digest of the JSON plus a caller's signature, and
 * reading recomputes it and rejects mismatches. Every write that is not signed clears the key's
 * tag.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import app.utils.AppContext;
import app.utils.GsonProvider;
import app.utils.HashUtils;

/** The app-wide persistent key-value store (values as strings in SharedPreferences, objects as JSON). */
public class KeyValueStore {

    private static final String PREFS_NAME = "key_value_store";
    private static final String SIGNATURE_PREFS_NAME = "key_value_store_signature";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile KeyValueStore instance;

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on each call, so AppContext must hold a context before first use.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences signatures() {
        return AppContext.getContext().getSharedPreferences(SIGNATURE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        // Reads with a null default so a missing key returns def, which may itself be null.
        String value = prefs().getString(key, null);
        return value == null ? def : value;
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
        // Dropping the tag means a signed get on this key now returns null, while an unsigned get
        // can read it.
        signatures().edit().remove(key).apply();
    }

    public int getInt(String key, int def) {
        String value = prefs().getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            // " 42 " gives 42. Text like "abc", or "3000000000" (beyond the int range), throws and
            // returns def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putInt(String key, int value) {
        // Numbers are stored as decimal text, so a value written by putInt is also readable
        // through getLong or getString.
        putString(key, String.valueOf(value));
    }

    public long getLong(String key, long def) {
        String value = prefs().getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public <T> T get(Class<T> clazz, String key) {
        return get(clazz, key, null);
    }

    /** Returns the object only when it was stored with the same signature (or both without one). */
    public <T> T get(Class<T> clazz, String key, String signature) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        String stored = signatures().getString(key, null);
        String expected = sign(json, signature);
        // The read proceeds when both tags are null or when they are equal. It returns null when
        // the stored and expected tags differ, including when exactly one of them is null.
        if (stored == null ? expected != null : !stored.equals(expected)) {
            return null;
        }
        try {
            // Gson parse failures are RuntimeExceptions, so a malformed or incompatible JSON value
            // yields null.
            return GsonProvider.getGson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void put(Object data, String key) {
        put(data, key, null);
    }

    public void put(Object data, String key, String signature) {
        // Storing null removes both the value and its tag.
        if (data == null) {
            remove(key);
            return;
        }
        String json = GsonProvider.getGson().toJson(data);
        String tag = sign(json, signature);
        prefs().edit().putString(key, json).apply();
        if (tag == null) {
            signatures().edit().remove(key).apply();
        } else {
            signatures().edit().putString(key, tag).apply();
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
        signatures().edit().remove(key).apply();
    }

    public Set<String> allKeys() {
        // Copied so callers can modify the set. It lists the value keys only, not the tag file's
        // keys.
        return new HashSet<>(prefs().getAll().keySet());
    }

    private static String sign(String json, String signature) {
        if (signature == null) {
            return null;
        }
        // Changing either the JSON or the signature changes the digest input, so either change
        // breaks the match in get.
        return HashUtils.toHexDigest((json + signature).getBytes(StandardCharsets.UTF_8), "MD5");
    }
}
