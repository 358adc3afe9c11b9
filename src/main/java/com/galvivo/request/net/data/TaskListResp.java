/*
 * Gson model with an int "types" list and an "objects" list that Gson fills with plain maps,
 * lists, strings, doubles or booleans.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListResp {
    @SerializedName("types")
    private List<Integer> types;
    @SerializedName("objects")
    private List<Object> objects;

    public List<Integer> getTypes() {
        return types;
    }

    public List<Object> getObjects() {
        return objects;
    }
}
