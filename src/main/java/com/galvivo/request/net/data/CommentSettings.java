package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

/** Whether comments and danmu may be sent and the least seconds between two sends (remote config "config.app.comment"). */
public class CommentSettings {
    @SerializedName("commentEnabled")
    private boolean commentEnabled = true;
    @SerializedName("danmuEnabled")
    private boolean danmuEnabled = true;
    @SerializedName("sendInterval")
    private int sendInterval;

    public static CommentSettings getInstance() {
        return ConfigManager.getInstance().getConfig("config.app.comment", CommentSettings.class, new CommentSettings());
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isDanmuEnabled() {
        return danmuEnabled;
    }

    public int getSendInterval() {
        return sendInterval;
    }
}
