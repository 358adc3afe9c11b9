/*
 * Holds one favorite record linking a user to a drama, with the drama id read from the JSON key
 * "vodId" and the creation time kept as a string, not a number.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaUserFavoriteBean implements Serializable {
    /**
     * Mapped from "vodId"; DramaUserLikesBean reads its drama id from "dramaId" instead.
     */
    @SerializedName("vodId")
    private int dramaId;
    @SerializedName("id")
    private int id;
    @SerializedName("userId")
    private int userId;
    @SerializedName("createTime")
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public int getDramaId() {
        return dramaId;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
