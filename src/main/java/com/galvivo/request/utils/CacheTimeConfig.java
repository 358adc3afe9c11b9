package com.galvivo.request.utils;

import java.util.HashMap;
import java.util.Map;

import app.utils.ConfigManager;

/** The request headers that let the HTTP cache keep detail answers for config.api.cache.time seconds. */
public class CacheTimeConfig {

    public static int getCacheSeconds() {
        return ConfigManager.getInstance().getInt("config.api.cache.time", AppConfig.bufferSize);
    }

    public static Map<String, String> getCacheHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "max-age=" + getCacheSeconds());
        return headers;
    }
}
