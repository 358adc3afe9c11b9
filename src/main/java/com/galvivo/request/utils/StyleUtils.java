package com.galvivo.request.utils;

import app.utils.ConfigManager;

/** The switch for the two-column topic list style (config.topic.style.double). */
public class StyleUtils {

    public static boolean isStyleEnabled() {
        return ConfigManager.getInstance().getBoolean("config.topic.style.double", false);
    }
}
