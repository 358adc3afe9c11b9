/*
 * Loads the share cards from ConfigManager under "config.sign.share". Each Item carries a title, a
 * description, an image URL, a link URL and a button text, and none of them can be changed after
 * Gson fills them.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.utils.ConfigManager;

/** The share cards offered after the daily sign-in (remote config "config.sign.share"). */
public class DailySignShareConfig {
    @SerializedName("list")
    private List<Item> items;

    public static DailySignShareConfig get() {
        // The default passed is null, so callers check the result before calling getItems.
        return ConfigManager.getInstance().getConfig("config.sign.share", DailySignShareConfig.class, null);
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Every field is read-only; a missing key leaves its getter returning null.
     */
    public static class Item {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("imageUrl")
        private String imageUrl;
        @SerializedName("linkUrl")
        private String linkUrl;
        @SerializedName("buttonText")
        private String buttonText;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getButtonText() {
            return buttonText;
        }
    }
}
