package app.utils;

import android.content.Context;

import app.store.KeyValueStore;

/**
 * Thin static front over the KeyValueStore singleton that turns any exception into false from
 * remove and put, or null from get. The signature is passed through unchanged.
 */
public class ConfigStore {
    public static boolean remove(Context context, String storeName) {
        try {
            KeyValueStore.getInstance().remove(storeName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static <T> T get(Context context, String key, Class<T> clazz, String signature) {
        try {
            // The store takes the class first and the key second, the reverse of this method's
            // order.
            return KeyValueStore.getInstance().get(clazz, key, signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> boolean put(Context context, String key, T data, String signature) {
        try {
            // The store takes the data first, then the key and the signature.
            KeyValueStore.getInstance().put(data, key, signature);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
