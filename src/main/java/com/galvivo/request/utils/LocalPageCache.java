/*
 * Keeps page data strings in an in-memory HashMap keyed by the page number string, in front of
 * PageCacheManager's storage keyed by that number parsed as an int. Reads fall through to
 * PageCacheManager when the memory entry is missing or empty, and writes go to both.
 */
package com.galvivo.request.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 本地缓存数据
 */
public class LocalPageCache {
    private static LocalPageCache instance;
    private HashMap<String, String> cache;

    private LocalPageCache() {
        cache = new HashMap<>();
    }

    public static LocalPageCache getInstance() {
        synchronized (LocalPageCache.class) {
            if (instance == null) {
                instance = new LocalPageCache();
            }
        }
        return instance;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        // Empties only the in-memory map; data saved through PageCacheManager remains and is
        // reloaded by the next getPage.
        cache.clear();
    }

    /**
     * 获取页面信息
     *
     * @param pageNumber
     * @return
     */
    public String getPage(String pageNumber) {
        try {
            // A non-numeric key throws here and, like any other exception in this method, makes
            // the result an empty string.
            int id = Integer.parseInt(pageNumber);
            String page = cache.get(pageNumber);
            // An empty cached string counts as a miss, so an empty page is fetched from
            // PageCacheManager again on every call.
            if (TextUtils.isEmpty(page)) {
                page = PageCacheManager.INSTANCE.getDetailPageData(id);
                cache.put(pageNumber, page);
            }
            return page;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 更新页面信息
     *
     * @param pageNumber
     * @param pageData
     */
    public void putPage(String pageNumber, String pageData) {
        try {
            int id = Integer.parseInt(pageNumber);
            PageCacheManager.INSTANCE.saveDetailPageData(id, pageData);
        } catch (Exception e) {
            // ignore
        }
        // Memory is updated even when parsing or saving fails, so a non-numeric key is cached in
        // memory but never persisted.
        cache.put(pageNumber, pageData);
    }
}
