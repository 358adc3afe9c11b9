/*
 * A Runnable that calls FragmentDownloadPager.loadPage with the pager and the index fixed at
 * construction, so that load can run whenever the Runnable is executed.
 */
package com.galvivo.module.download.aria;

public final class DownloadPagerIndexTask implements Runnable
{
    public final FragmentDownloadPager pager;
    public final int index;
    
    public DownloadPagerIndexTask(final FragmentDownloadPager pager, final int index) {
        this.pager = pager;
        this.index = index;
    }
    
    @Override
    public final void run() {
        FragmentDownloadPager.loadPage(this.pager, this.index);
    }
}
