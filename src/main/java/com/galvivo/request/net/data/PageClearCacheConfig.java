/*
 * Holds one cache-clearing setting read from JSON: a cache item name and an enabled flag. It has
 * no setters, and enabled is false when its key is missing.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageClearCacheConfig implements Serializable {
    @SerializedName("cacheItem")
    private String cacheItem;

    @SerializedName("enabled")
    private boolean enabled;


    public String getCacheItem() {
        return cacheItem;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
