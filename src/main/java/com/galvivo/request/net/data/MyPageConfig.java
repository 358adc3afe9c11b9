/*
 * Describes a configurable page section: whether it is enabled, a title, and a list of items each
 * with a name, a picture URL and a parameter string, all read from JSON.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPageConfig implements Serializable {

    /**
     * Filled from the JSON key "extends"; it stays null when that key is absent, so callers should
     * null-check it before iterating.
     */
    @SerializedName("extends")
    private ArrayList<PageItem> pageItems;

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("title")
    private String title;

    public ArrayList<PageItem> getPageItems() {
        return pageItems;
    }

    /**
     * A null or empty title is replaced by a fixed default label, so this never returns null.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title)?"更多":title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Has only getters, so its values come only from deserialization.
     */
    public static class PageItem implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("picUrl")
        private String picUrl;

        @SerializedName("param")
        private String param;


        public String getName() {
            return name;
        }

        public String getParam() {
            return param;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
