/*
 * Keeps the remote key/value config in memory and as a JSON array in KeyValueStore, so the last
 * fetched values serve the next start before any answer arrives. fetchRemoteConfig parses a
 * config-list answer and hands the items to setConfig, which replaces the map and writes it
 * through; until then the first read lazily loads the stored array. Typed getters convert an
 * item's value string and fall back to the caller's default when the key is missing or conversion
 * fails, recording each default used.
 */
package app.utils;

import android.text.TextUtils;

import com.galvivo.exception.BaseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import app.store.KeyValueStore;

import io.reactivex.Flowable;

/** The server-delivered remote config (key to JSON value), kept in KeyValueStore between starts. */
public class ConfigManager {

    private static final String STORE_KEY = "remote_config";

    /**
     * The remote config list: {code, msg, data: [{key, value, version}]}. A value is the setting's text, or its JSON
     * (an object, array, number or boolean, or a string holding that JSON).
     */
    public static final String CONFIG_LIST_PATH = "api/config/list";

    private static volatile ConfigManager instance;

    /**
     * Null until the first read or setConfig; volatile so a swapped-in map is seen by all threads,
     * and a published map is never modified afterwards.
     */
    private volatile Map<String, ConfigItem> config;
    /**
     * Defaults that getters fell back to; the last non-null default passed for a key wins.
     */
    private final Map<String, Object> defaultConfig = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public static class ConfigItem {
        private String key;
        private String value;
        private String version;

        public ConfigItem() {
        }

        public ConfigItem(String key, String value, String version) {
            this.key = key;
            this.value = value;
            this.version = version;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getVersion() {
            return version;
        }
    }

    /** Replaces the remote config with the items the server delivered. */
    public void setConfig(List<ConfigItem> items) {
        Map<String, ConfigItem> map = new LinkedHashMap<>();
        if (items != null) {
            for (ConfigItem item : items) {
                if (item != null && item.getKey() != null) {
                    // A later item with a duplicate key replaces the earlier one but keeps the
                    // first one's position. A null list clears the config and stores "[]".
                    map.put(item.getKey(), item);
                }
            }
        }
        config = map;
        KeyValueStore.getInstance().putString(STORE_KEY,
                GsonProvider.getGson().toJson(new ArrayList<>(map.values())));
    }

    /** Fetches the remote config list and keeps it (setConfig); emits the items, or a BaseException with the server's message. */
    /** Takes the answer of CONFIG_LIST_PATH (fetched through ServiceFactory at start) as the config list. */
    public Flowable<List<ConfigItem>> fetchRemoteConfig(Flowable<String> configListAnswer) {
        // The config changes only when a list is parsed; a failed answer reaches the subscriber as
        // an error and leaves the current map as it was.
        return configListAnswer
                .map(ConfigManager::parseConfigList)
                .doOnNext(this::setConfig);
    }

    private static List<ConfigItem> parseConfigList(String json) throws BaseException {
        JsonObject root = GsonProvider.getGson().fromJson(json, JsonObject.class);
        JsonElement code = root == null ? null : root.get("code");
        // A missing, non-primitive or non-200 code fails with the server's msg when that is a
        // primitive, else with a generic message.
        if (code == null || !code.isJsonPrimitive() || code.getAsInt() != 200) {
            JsonElement msg = root == null ? null : root.get("msg");
            throw new BaseException(msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "config list failed");
        }
        List<ConfigItem> items = new ArrayList<>();
        JsonElement data = root.get("data");
        if (data != null && data.isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject item = element.getAsJsonObject();
                String key = text(item.get("key"));
                // Keyless items and non-object elements are skipped; a missing or non-array data
                // gives an empty list, which clears the config.
                if (key != null) {
                    items.add(new ConfigItem(key, text(item.get("value")), text(item.get("version"))));
                }
            }
        }
        return items;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A primitive keeps its plain text (number 5 becomes "5"), an object or array its JSON
        // text, so getConfig and getList can parse it later.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private Map<String, ConfigItem> items() {
        // Double-checked lazy load; reading the volatile field once into a local keeps the common
        // path lock-free.
        Map<String, ConfigItem> map = config;
        if (map == null) {
            synchronized (this) {
                if (config == null) {
                    config = load();
                }
                map = config;
            }
        }
        return map;
    }

    /**
     * Missing, empty or unparsable stored JSON yields an empty map, so reads fall back to defaults
     * instead of failing.
     */
    private static Map<String, ConfigItem> load() {
        Map<String, ConfigItem> map = new LinkedHashMap<>();
        String json = KeyValueStore.getInstance().getString(STORE_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            List<ConfigItem> list = GsonProvider.getGson().fromJson(json, new TypeToken<List<ConfigItem>>() {
            }.getType());
            if (list != null) {
                for (ConfigItem item : list) {
                    if (item != null && item.getKey() != null) {
                        map.put(item.getKey(), item);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return map;
    }

    public ConfigItem getConfigItem(String key) {
        return items().get(key);
    }

    private String raw(String key) {
        ConfigItem item = getConfigItem(key);
        return item == null ? null : item.getValue();
    }

    private <T> T fallback(String key, T def) {
        // Null defaults are returned unrecorded, since ConcurrentHashMap rejects null values.
        if (key != null && def != null) {
            defaultConfig.put(key, def);
        }
        return def;
    }

    public <T> T getConfig(String key, Class<T> clazz, T def) {
        String value = raw(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // The value is parsed as JSON, so a stored {"a":1} fills an object; a JSON null or
                // a parse error returns the default.
                T result = GsonProvider.getGson().fromJson(value, clazz);
                if (result != null) {
                    return result;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return fallback(key, def);
    }

    public <T> List<T> getList(String key, Class<T> clazz, List<T> def) {
        String value = raw(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // The List type is built at run time from clazz, so elements become clazz
                // instances rather than generic maps.
                Type type = TypeToken.getParameterized(List.class, clazz).getType();
                List<T> result = GsonProvider.getGson().fromJson(value, type);
                if (result != null) {
                    return result;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return fallback(key, def);
    }

    public String getString(String key, String def) {
        String value = raw(key);
        // An empty value is returned as is; only a missing key or a null value uses the default.
        return value != null ? value : fallback(key, def);
    }

    public int getInt(String key, int def) {
        String value = raw(key);
        if (value != null) {
            try {
                // Spaces are trimmed, but "1.5" or a number beyond int range fails and falls back.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return fallback(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        String value = raw(key);
        if (value != null) {
            String text = value.trim();
            // Only true/false in any case and 1/0 count; other text such as "yes" uses the
            // default.
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return fallback(key, def);
    }

    public Object getValue(String key, Object def) {
        String value = raw(key);
        return value != null ? value : fallback(key, def);
    }

    public Map<String, ConfigItem> getConfig() {
        // A copy in server order, so callers cannot change the live map.
        return new LinkedHashMap<>(items());
    }

    public Map<String, Object> getDefaultConfig() {
        return new TreeMap<>(defaultConfig);
    }
}
