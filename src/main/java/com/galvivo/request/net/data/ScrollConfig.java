/*
 * Gson model of that config entry: a switch, an int interval and a list of Text items, each a line
 * of text with a link. The accessors use the field names without get prefixes.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.utils.ConfigManager;

/** The scrolling notice lines above the drama detail (remote config "app.config.detail.scroll"); interval in seconds. */
public class ScrollConfig {
    @SerializedName("switchOn")
    private boolean switchOn;
    @SerializedName("interval")
    private int interval;
    @SerializedName("txts")
    private List<Text> txts;

    /**
     * Passes null as the third argument, where RewardInfo passes a new instance, so guard this
     * result against null.
     */
    public static ScrollConfig current() {
        return ConfigManager.getInstance().getConfig("app.config.detail.scroll", ScrollConfig.class, null);
    }

    public boolean switchOn() {
        return switchOn;
    }

    public int interval() {
        return interval;
    }

    public List<Text> txts() {
        return txts;
    }

    public static class Text {
        @SerializedName("text")
        private String text;
        @SerializedName("link")
        private String link;

        public String text() {
            return text;
        }

        public String link() {
            return link;
        }
    }
}
