/*
 * Gson reads the "list" key into items, reusing CarouselData.Item for each slide. getInstance
 * passes null as ConfigManager's third argument, so check both the result and items for null.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.utils.ConfigManager;

/** The slides of the VIP page carousel (remote config "config.vip.banner"). */
public class VipBannerData {
    @SerializedName("list")
    private List<CarouselData.Item> items;

    public static VipBannerData getInstance() {
        return ConfigManager.getInstance().getConfig("config.vip.banner", VipBannerData.class, null);
    }

    public List<CarouselData.Item> getItems() {
        return items;
    }
}
