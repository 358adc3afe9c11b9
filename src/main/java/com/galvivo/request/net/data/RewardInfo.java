/*
 * getInstance asks ConfigManager for that entry as a RewardInfo and passes a fresh instance as the
 * third argument; that instance's rewardCoins is 0.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

/** The coins an invited install earns (remote config "config.invite.reward"). */
public class RewardInfo {
    @SerializedName("rewardCoins")
    private int rewardCoins;

    public static RewardInfo getInstance() {
        return ConfigManager.getInstance().getConfig("config.invite.reward", RewardInfo.class, new RewardInfo());
    }

    public int getRewardCoins() {
        return rewardCoins;
    }
}
