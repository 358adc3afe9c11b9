/*
 * A Runnable that calls FragmentVideoListPager.loadPageNumber with the pager and the index fixed
 * at construction, so that call can run whenever the Runnable is executed.
 */
package com.galvivo.module.download.aria;

public final class VideoListIndexTask implements Runnable {
    public final FragmentVideoListPager pager;
    public final int index;

    public VideoListIndexTask(final FragmentVideoListPager pager, final int index) {
        this.pager = pager;
        this.index = index;
    }

    @Override
    public final void run() {
        FragmentVideoListPager.loadPageNumber(this.pager, this.index);
    }
}
