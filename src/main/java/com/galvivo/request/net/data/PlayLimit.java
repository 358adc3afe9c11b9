/*
 * Gson model of four int limits, a normal and a VIP value for play and the same pair for download.
 * Any key the JSON omits reads as 0.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class PlayLimit {
    @SerializedName("normalPlay")
    private int normalPlay;
    @SerializedName("normalDownload")
    private int normalDownload;
    @SerializedName("vipPlay")
    private int vipPlay;
    @SerializedName("vipDownload")
    private int vipDownload;

    public int getNormalPlay() {
        return normalPlay;
    }

    public int getNormalDownload() {
        return normalDownload;
    }

    public int getVipPlay() {
        return vipPlay;
    }

    public int getVipDownload() {
        return vipDownload;
    }
}
