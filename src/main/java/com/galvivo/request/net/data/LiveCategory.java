/*
 * Gson model of a category with an int id and a name, read from "id" and "name".
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class LiveCategory {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
