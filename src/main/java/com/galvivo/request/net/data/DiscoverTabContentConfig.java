package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson bean holding four independent strings for the discover tab; a missing key leaves null.
 */
public class DiscoverTabContentConfig {
    @SerializedName("content")
    private String content;
    @SerializedName("content2")
    private String content2;
    @SerializedName("content3")
    private String content3;
    @SerializedName("content4")
    private String content4;

    public String getContent() {
        return content;
    }

    public String getContent2() {
        return content2;
    }

    public String getContent3() {
        return content3;
    }

    public String getContent4() {
        return content4;
    }
}
