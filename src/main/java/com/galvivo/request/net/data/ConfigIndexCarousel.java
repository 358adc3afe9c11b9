/*
 * Gson-mapped carousel list: items come from the JSON key list, and each ListBean carries one
 * entry's link, title, description, cover, id, score and theme color. ListBean is also the element
 * type of CateBean's bannerList.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import app.utils.ConfigManager;

import java.io.Serializable;
import java.util.List;

public class ConfigIndexCarousel {
    @SerializedName("list")
    private List<ListBean> items;

    /**
     * Reads the config stored under the key config.index.carousel through ConfigManager as this
     * class, passing null as the last argument.
     */
    @Deprecated
    public static ConfigIndexCarousel loadIndexCarousel() {
        return ConfigManager.getInstance().getConfig("config.index.carousel", ConfigIndexCarousel.class, null);
    }

    public List<ListBean> getItems() {
        return items;
    }

    /**
     * Serializable; its fields are all Strings and primitives, so serializing it needs nothing
     * further.
     */
    public static class ListBean implements Serializable {
        @SerializedName("link")
        private String link;
        @SerializedName("title")
        private String title;
        /**
         * The JSON key is description, while the Java field and its accessors use des.
         */
        @SerializedName("description")
        private String des;
        @SerializedName("cover")
        private String cover;
        /**
         * A String here, unlike the int id of CateBean.
         */
        @SerializedName("id")
        private String id;
        /**
         * Stays 0.0 when the JSON has no score.
         */
        @SerializedName("score")
        private double score;
        @SerializedName("themeColor")
        private String themeColor;
        @SerializedName("liveType")
        private int liveType;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

        public String getId() {
            return id;
        }

        public double getScore() {
            return score;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
