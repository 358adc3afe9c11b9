/*
 * Gson model holding only the "link" string of an advert entry.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class FlowAdvert {
    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }
}
