/*
 * A Runnable whose run method calls FragmentDownloadGroupPager.notifyDeleteSuccess on the pager
 * given at construction.
 */
package com.galvivo.module.download.aria;

public final class GroupPagerRefreshTask implements Runnable
{
    public final FragmentDownloadGroupPager pager;
    
    public GroupPagerRefreshTask(final FragmentDownloadGroupPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void run() {
        FragmentDownloadGroupPager.notifyDeleteSuccess(this.pager);
    }
}
