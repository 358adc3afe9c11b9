/*
 * A Runnable that calls CacheVideoGroupListActivity.refreshCount with the activity it was built
 * with, so this call can be handed to anything that accepts a Runnable.
 */
package com.galvivo.module.download.aria;

public final class CacheVideoGroupRunnable implements Runnable
{
    public final CacheVideoGroupListActivity activity;
    
    public CacheVideoGroupRunnable(final CacheVideoGroupListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        CacheVideoGroupListActivity.refreshCount(this.activity);
    }
}
