/*
 * Wraps the app's default SharedPreferences file with typed getters and setters. prefs() looks the
 * file up from the application context on every call, using the package name plus "_preferences",
 * the name Android gives default preferences. Every write is committed with apply, so it reaches
 * memory at once and disk asynchronously.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.utils.AppContext;

/** The app's default SharedPreferences. */
public class PreferenceManager2 {

    private static volatile PreferenceManager2 instance;

    public static PreferenceManager2 getInstance() {
        if (instance == null) {
            synchronized (PreferenceManager2.class) {
                if (instance == null) {
                    instance = new PreferenceManager2();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Picks the editor method by the value's runtime type. Null removes the key; Integer, Long,
     * Boolean and Float keep their types; anything else is stored as its toString. For example, a
     * Double 1.5 becomes the string "1.5" and must be read back with getString.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
