/*
 * Gson model of one row in IntegralDetailsResp's list: a title, an int points amount, a long time
 * and an int type code, all taken straight from the JSON.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class IntegralDetailsBean {
    @SerializedName("title")
    private String title;
    @SerializedName("points")
    private int points;
    @SerializedName("time")
    private long time;
    @SerializedName("type")
    private int type;

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
