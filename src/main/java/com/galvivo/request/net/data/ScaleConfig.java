package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

/** The factor between a shown amount and the amount sent to the server (remote config "config.balance.scale"; 0 = invalid). */
public class ScaleConfig {
    @SerializedName("scale")
    private float scale;

    public static ScaleConfig getInstance() {
        return ConfigManager.getInstance().getConfig("config.balance.scale", ScaleConfig.class, new ScaleConfig());
    }

    public float getScale() {
        return scale;
    }
}
