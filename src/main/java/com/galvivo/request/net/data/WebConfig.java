package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.utils.ConfigManager;

/** The Base64-encoded patterns that find media links in web pages (remote config "config.web.patterns"). */
public class WebConfig {
    @SerializedName("urlPatterns")
    private List<String> urlPatterns;

    public static WebConfig getInstance() {
        return ConfigManager.getInstance().getConfig("config.web.patterns", WebConfig.class, null);
    }

    public List<String> getUrlPatterns() {
        return urlPatterns;
    }
}
