/*
 * Runnable that captures a cache key and a force-refresh flag, then passes both unchanged to
 * PreloadManager.parseHomeResponse when run.
 */
package com.galvivo.request.utils;

public final class FetchWithFlagTask implements Runnable {
    public final String cacheKey;
    public final boolean forceRefresh;

    public FetchWithFlagTask(String cacheKey, boolean forceRefresh) {
        this.cacheKey = cacheKey;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        PreloadManager.INSTANCE.parseHomeResponse(this.cacheKey, this.forceRefresh);
    }
}
