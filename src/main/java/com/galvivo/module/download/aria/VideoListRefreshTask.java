/*
 * A Runnable whose run method calls FragmentVideoListPager.reloadFirstPage on the pager given at
 * construction.
 */
package com.galvivo.module.download.aria;

public final class VideoListRefreshTask implements Runnable {
    public final FragmentVideoListPager pager;

    public VideoListRefreshTask(final FragmentVideoListPager pager) {
        this.pager = pager;
    }

    @Override
    public final void run() {
        FragmentVideoListPager.reloadFirstPage(this.pager);
    }
}
