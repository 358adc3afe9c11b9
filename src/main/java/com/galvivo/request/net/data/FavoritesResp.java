/*
 * Gson model that pairs an int "code" with a "data" array of DramaList.DramaItem. The array lands
 * in list, which stays null when the key is absent.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoritesResp {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private List<DramaList.DramaItem> list;

    public int getCode() {
        return code;
    }

    public List<DramaList.DramaItem> getList() {
        return list;
    }
}
