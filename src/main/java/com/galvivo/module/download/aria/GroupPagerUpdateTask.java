/*
 * A Runnable whose run method calls FragmentDownloadGroupPager.reloadEntitiesAsync on the pager
 * given at construction.
 */
package com.galvivo.module.download.aria;

public final class GroupPagerUpdateTask implements Runnable
{
    public final FragmentDownloadGroupPager pager;
    
    public GroupPagerUpdateTask(final FragmentDownloadGroupPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void run() {
        FragmentDownloadGroupPager.reloadEntitiesAsync(this.pager);
    }
}
