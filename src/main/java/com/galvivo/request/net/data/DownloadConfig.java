package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A bean that can only be written: five setters fill cache size, connect timeout, retention days,
 * auto-start and priority, and with no getters the values leave it only through Gson under the
 * keys shown. No units are set here.
 */
public class DownloadConfig {
    @SerializedName("cacheSize")
    private int cacheSize;
    @SerializedName("connectTimeout")
    private int connectTimeout;
    @SerializedName("retentionDays")
    private int retentionDays;
    @SerializedName("autoStart")
    private boolean autoStart;
    @SerializedName("priority")
    private int priority;

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
