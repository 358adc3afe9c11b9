/*
 * Gson model of one item in IntegralSkuListResp's list: an int id, a title, a "desc" text and an
 * int award value, each read from the same-named JSON key.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class IntegralGoodsBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("award")
    private int award;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAward() {
        return award;
    }
}
