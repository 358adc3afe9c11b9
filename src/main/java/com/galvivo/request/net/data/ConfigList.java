/*
 * Gson binding for a config answer: an enabled flag and a list of items, each with an id, name,
 * cover, type and selected state. The @SerializedName keys fix the JSON names, so the Java field
 * items is read from the key "list". When a key is absent Gson leaves the field at its default, so
 * items can be null and the flags false.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigList {
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("list")
    private List<ConfigItem> items;

    public boolean isEnabled() {
        return enabled;
    }

    public List<ConfigItem> getItems() {
        return items;
    }

    public static class ConfigItem {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("cover")
        private String cover;
        @SerializedName("type")
        private int type;
        @SerializedName("selected")
        private boolean selected;
        /**
         * transient makes Gson skip this field in both directions, so it stays 0 after parsing
         * until setCoverRes fills it.
         */
        private transient int coverRes;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getCoverRes() {
            return coverRes;
        }

        public void setCoverRes(int coverRes) {
            this.coverRes = coverRes;
        }
    }
}
