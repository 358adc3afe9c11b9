package app.store;

/** Keeps the login token (key "token") in the persistent store. */
public class TokenUtils {

    public static void put(String key, String value) {
        KeyValueStore.getInstance().putString(key, value);
    }

    public static String get(String key) {
        return KeyValueStore.getInstance().getString(key, null);
    }

    public static void remove(String key) {
        KeyValueStore.getInstance().remove(key);
    }
}
