package app.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import app.store.KeyValueStore;

/** The server-delivered remote config (key to JSON value), kept in KeyValueStore between starts. */
public class ConfigManager {

    private static final String STORE_KEY = "remote_config";

    private static volatile ConfigManager instance;

    private volatile Map<String, ConfigItem> config;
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
                    map.put(item.getKey(), item);
                }
            }
        }
        config = map;
        KeyValueStore.getInstance().putString(STORE_KEY,
                GsonProvider.getGson().toJson(new ArrayList<>(map.values())));
    }

    private Map<String, ConfigItem> items() {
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
        if (key != null && def != null) {
            defaultConfig.put(key, def);
        }
        return def;
    }

    public <T> T getConfig(String key, Class<T> clazz, T def) {
        String value = raw(key);
        if (!TextUtils.isEmpty(value)) {
            try {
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
        return value != null ? value : fallback(key, def);
    }

    public int getInt(String key, int def) {
        String value = raw(key);
        if (value != null) {
            try {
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
        return new LinkedHashMap<>(items());
    }

    public Map<String, Object> getDefaultConfig() {
        return new TreeMap<>(defaultConfig);
    }
}
