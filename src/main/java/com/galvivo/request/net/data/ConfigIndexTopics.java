/*
 * Gson-mapped topics block. The outer object holds a name, color, style and line limit plus a list
 * of TopicListBean entries. Each entry has its own style, name, description, cover, open flag and
 * line limit. Both levels have setters as well as getters, so they can be built or changed in code
 * as well as read from JSON.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, which holds for topicList only while its List implementation and each
 * TopicListBean are serializable; Gson fills a List field with an ArrayList by default.
 */
public class ConfigIndexTopics implements Serializable {

    /**
     * A missing key leaves this at 0, as with each absent int field in both classes here.
     */
    @SerializedName("maxLines")
    private int maxLines;
    @SerializedName("topicColor")
    private String topicColor;
    /**
     * Null when the key is absent; getTopicList returns the field as is.
     */
    @SerializedName("topicList")
    private List<TopicListBean> topicList;
    @SerializedName("topicName")
    private String topicName;
    @SerializedName("topicStyle")
    private int topicStyle;

    public int getMaxLines() {
        return maxLines;
    }

    public String getTopicColor() {
        return topicColor;
    }

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getTopicStyle() {
        return topicStyle;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setTopicColor(String topicColor) {
        this.topicColor = topicColor;
    }

    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicStyle(int topicStyle) {
        this.topicStyle = topicStyle;
    }

    public static class TopicListBean implements Serializable {

        @SerializedName("style")
        private int style;
        @SerializedName("name")
        private String name;
        /**
         * Mapped from the JSON key des, unlike the carousel bean, where des comes from
         * description.
         */
        @SerializedName("des")
        private String des;
        @SerializedName("cover")
        private String cover;
        /**
         * A missing open key leaves this false, which isOpen then reports.
         */
        @SerializedName("open")
        private boolean open;
        /**
         * Each topic's own line limit, separate from the outer maxLines.
         */
        @SerializedName("maxLines")
        private int maxLines;
        /**
         * A plain String, not a JSON array; an array under this key would make Gson fail with a
         * syntax error while parsing.
         */
        @SerializedName("list")
        private String list;

        public int getStyle() {
            return style;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

        public boolean isOpen() {
            return open;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public String getList() {
            return list;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public void setList(String list) {
            this.list = list;
        }
    }
}
