/*
 * Gson model whose "data" array is parsed into IntegralGoodsBean items, or left null.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegralSkuListResp {
    @SerializedName("data")
    private List<IntegralGoodsBean> list;

    public List<IntegralGoodsBean> getList() {
        return list;
    }
}
