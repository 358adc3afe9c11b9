/*
 * Gson model of one VIP level: a name, an int "roleType", an int sign reward, and two strings,
 * "info" and "extra". Any omitted key reads as null or 0.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class VipLevel {
    @SerializedName("name")
    private String name;
    @SerializedName("roleType")
    private int roleType;
    @SerializedName("signReward")
    private int signReward;
    @SerializedName("info")
    private String info;
    @SerializedName("extra")
    private String extra;

    public String getName() {
        return name;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getSignReward() {
        return signReward;
    }

    public String getInfo() {
        return info;
    }

    public String getExtra() {
        return extra;
    }
}
