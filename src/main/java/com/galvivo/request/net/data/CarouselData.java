/*
 * Reads the live-tab carousel from ConfigManager under "config.live.carousel", mapping its "list"
 * array to CarouselItem image and link pairs. Item is a separate Gson shape with a title, a
 * description, an image URL and a videoIds string; no field of CarouselData itself refers to it.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.utils.ConfigManager;

/** The live tab carousel (remote config "config.live.carousel"); Item is one slide of the VIP carousel. */
public class CarouselData {
    @SerializedName("list")
    private List<CarouselItem> items;

    public static CarouselData load() {
        // The default passed is null, unlike ChannelConfig, which passes a new instance, so
        // callers check the result before calling getItems.
        return ConfigManager.getInstance().getConfig("config.live.carousel", CarouselData.class, null);
    }

    public List<CarouselItem> getItems() {
        return items;
    }

    public static class CarouselItem {
        @SerializedName("image")
        private String image;
        @SerializedName("link")
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }

    public static class Item {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("imageUrl")
        private String imageUrl;
        /**
         * Kept as one string rather than a list; any splitting is left to the caller.
         */
        @SerializedName("videoIds")
        private String videoIds;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoIds() {
            return videoIds;
        }
    }
}
