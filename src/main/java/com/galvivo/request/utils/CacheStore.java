package com.galvivo.request.utils;

import android.os.SystemClock;
import android.util.LruCache;

/** Keeps the first-page answer of recently opened movie details in memory for the configured cache time. */
public class CacheStore {
    private static final int MAX_ENTRIES = 32;
    private static CacheStore instance;

    private final LruCache<String, Entry> cache = new LruCache<>(MAX_ENTRIES);

    private static class Entry {
        final String json;
        final long savedAt;

        Entry(String json, long savedAt) {
            this.json = json;
            this.savedAt = savedAt;
        }
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    public void put(String movieId, String json) {
        if (movieId == null || json == null) {
            return;
        }
        cache.put(movieId, new Entry(json, SystemClock.elapsedRealtime()));
    }

    /** The kept answer, or null when there is none or it is older than the cache time. */
    public String get(String movieId) {
        if (movieId == null) {
            return null;
        }
        Entry entry = cache.get(movieId);
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() - entry.savedAt > CacheTimeConfig.getCacheSeconds() * 1000L) {
            cache.remove(movieId);
            return null;
        }
        return entry.json;
    }
}
