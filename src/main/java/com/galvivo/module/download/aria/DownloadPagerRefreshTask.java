/*
 * A Runnable whose run method calls FragmentDownloadPager.reloadFirstPage on the pager given at
 * construction.
 */
package com.galvivo.module.download.aria;

public final class DownloadPagerRefreshTask implements Runnable
{
    public final FragmentDownloadPager pager;
    
    public DownloadPagerRefreshTask(final FragmentDownloadPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void run() {
        FragmentDownloadPager.reloadFirstPage(this.pager);
    }
}
