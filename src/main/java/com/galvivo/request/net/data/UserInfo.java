package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

/** The comma-separated drama ids the search page recommends from (remote config "config.search.recommend"). */
public class UserInfo {
    @SerializedName("vodIds")
    private String vodIds;

    public static UserInfo getInstance() {
        return ConfigManager.getInstance().getConfig("config.search.recommend", UserInfo.class, null);
    }

    public String getVodIds() {
        return vodIds;
    }
}
