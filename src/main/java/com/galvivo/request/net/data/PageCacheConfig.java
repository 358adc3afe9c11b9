/*
 * Holds one cache setting read from JSON: a cache item name, an enabled flag and a cache time. It
 * has no setters, so the values come only from parsing, and a missing key leaves null, false or 0.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageCacheConfig implements Serializable {
    @SerializedName("cacheItem")
    private String cacheItem;

    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Read as a long; a missing key leaves 0.
     */
    @SerializedName("cacheTime")
    private long cacheTime;


    public String getCacheItem() {
        return cacheItem;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
