/*
 * Filled by its constructor or by Gson from the "name", "url", "icon" and "state" keys. It has no
 * setter, so state cannot change after creation.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/** A site of the web home grid; state 1 = shown. */
public class WebSite {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("icon")
    private String icon;
    @SerializedName("state")
    private int state;

    /**
     * Gson can still build this class without a no-argument constructor, because it allocates
     * instances without calling any constructor.
     */
    public WebSite(String name, String url, String icon, int state) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public int getState() {
        return state;
    }
}
