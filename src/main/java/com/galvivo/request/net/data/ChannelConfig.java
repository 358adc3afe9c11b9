package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

/** The comma-separated drama ids shown by the channel blocks of the feed and VIP pages (remote config "config.channel"). */
public class ChannelConfig {
    @SerializedName("vodIds")
    private String channel;

    public static ChannelConfig getInstance() {
        return ConfigManager.getInstance().getConfig("config.channel", ChannelConfig.class, new ChannelConfig());
    }

    public String getChannel() {
        return channel;
    }
}
