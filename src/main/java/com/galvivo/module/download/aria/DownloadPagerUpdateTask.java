/*
 * A Runnable whose run method calls FragmentDownloadPager.showResumeTips on the pager given at
 * construction.
 */
package com.galvivo.module.download.aria;

public final class DownloadPagerUpdateTask implements Runnable
{
    public final FragmentDownloadPager pager;
    
    public DownloadPagerUpdateTask(final FragmentDownloadPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void run() {
        FragmentDownloadPager.showResumeTips(this.pager);
    }
}
