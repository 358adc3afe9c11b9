/*
 * Stateless singleton Runnable that reloads home data from cache through PreloadManager each time
 * it runs.
 */
package com.galvivo.request.utils;

public final class CacheRefreshTask implements Runnable {
    public static final CacheRefreshTask INSTANCE = new CacheRefreshTask();

    private CacheRefreshTask() {
    }

    @Override
    public final void run() {
        PreloadManager.INSTANCE.loadHomeDataFromCache();
    }
}
