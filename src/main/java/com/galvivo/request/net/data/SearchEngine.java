package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/** A web search engine; {keyword} in url is replaced by the query, state 1 marks the default engine. */
public class SearchEngine {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("icon")
    private String icon;
    @SerializedName("state")
    private int state;

    public SearchEngine(String name, String url, String icon, int state) {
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
