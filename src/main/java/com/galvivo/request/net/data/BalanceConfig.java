package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

/** The withdraw setting (remote config "config.balance"): withdrawing is offered only while amount is above 0. */
public class BalanceConfig {
    @SerializedName("amount")
    private float amount;

    public static BalanceConfig getCurrent() {
        return ConfigManager.getInstance().getConfig("config.balance", BalanceConfig.class, null);
    }

    public float getAmount() {
        return amount;
    }
}
