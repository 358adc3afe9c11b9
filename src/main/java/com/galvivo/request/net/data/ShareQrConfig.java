/*
 * Gson model of share content: a cover image URL, a description and a "qrContent" string, each
 * read from the same-named key.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class ShareQrConfig {
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("qrContent")
    private String qrContent;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getQrContent() {
        return qrContent;
    }
}
