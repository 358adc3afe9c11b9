/*
 * Gson model of one recharge option: a long id, name, info text and a double price, so a JSON
 * value such as 9.9 arrives as the nearest double.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class RechargeItem {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("info")
    private String info;
    @SerializedName("price")
    private double price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public double getPrice() {
        return price;
    }
}
