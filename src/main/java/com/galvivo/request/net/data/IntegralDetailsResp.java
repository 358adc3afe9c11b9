/*
 * Gson model whose "data" array becomes a list of IntegralDetailsBean rows, or null if the key is
 * missing.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegralDetailsResp {
    @SerializedName("data")
    private List<IntegralDetailsBean> list;

    public List<IntegralDetailsBean> getList() {
        return list;
    }
}
