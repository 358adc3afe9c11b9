package com.galvivo.request.net.data;

import app.utils.ConfigManager;

/** Keeps the version of the free-play ad placement config and tells when a newer one has arrived. */
public class AdManager {
    private static final String FREE_PLAY_AD_KEY = "config.ad.player.free";
    private static AdManager instance;
    private String version;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public synchronized boolean refresh() {
        ConfigManager.ConfigItem item = ConfigManager.getInstance().getConfigItem(FREE_PLAY_AD_KEY);
        String latest = item == null ? null : item.getVersion();
        boolean changed = latest != null && !latest.equals(version);
        version = latest;
        return changed;
    }
}
