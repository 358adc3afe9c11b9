package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson bean for a category: id, name, cover URL and two flags.
 */
public class CategoryItem {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("cover")
    private String cover;
    /**
     * The flags are boxed Shorts, so missing keys leave null rather than 0, and unboxing a null
     * throws NullPointerException.
     */
    @SerializedName("status")
    private Short status;
    @SerializedName("showFlag")
    private Short showFlag;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public Short getStatus() {
        return status;
    }

    public Short getShowFlag() {
        return showFlag;
    }
}
