/*
 * Gson model of one task: an int id, a "tkey" string, name, "des" text, icon, a float reward, and
 * two int codes, status and type, whose values the server defines.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class RespTask {
    @SerializedName("id")
    private int id;
    @SerializedName("tkey")
    private String tkey;
    @SerializedName("name")
    private String name;
    @SerializedName("des")
    private String des;
    @SerializedName("icon")
    private String icon;
    /**
     * Held as a float, so a JSON value like 0.1 is stored as the nearest float, about 0.100000001.
     */
    @SerializedName("reward")
    private float reward;
    @SerializedName("status")
    private int status;
    @SerializedName("type")
    private int type;

    public int getId() {
        return id;
    }

    public String getTkey() {
        return tkey;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public float getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
