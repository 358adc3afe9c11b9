/*
 * Gson model of a theme entry with a name, a URL and a title, each read from the same-named JSON
 * key and null when absent.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class ThemeInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
