/*
 * A Runnable whose run method calls FragmentDownloadPager.onDeleteSuccess on the pager given at
 * construction.
 */
package com.galvivo.module.download.aria;

public final class DownloadPagerReloadTask implements Runnable
{
    public final FragmentDownloadPager pager;
    
    public DownloadPagerReloadTask(final FragmentDownloadPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void run() {
        FragmentDownloadPager.onDeleteSuccess(this.pager);
    }
}
