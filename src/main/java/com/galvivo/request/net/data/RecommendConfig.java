/*
 * Gson model holding "vodIds" as one raw string, which is not split here.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class RecommendConfig {
    @SerializedName("vodIds")
    private String vodIds;

    public String getVodIds() {
        return vodIds;
    }
}
