/*
 * Gson model holding only the "id" field, read as a string.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class RoomDetailResp {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
