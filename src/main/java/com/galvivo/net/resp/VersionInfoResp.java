package com.galvivo.net.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The latest app version offered by the update check: type 0 = forced, detail = release notes, downloadJumpUrl = a web download page. */
public class VersionInfoResp implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("detail")
    private String detail;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("downloadJumpUrl")
    private String downloadJumpUrl;

    public int getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadJumpUrl() {
        return downloadJumpUrl;
    }
}
