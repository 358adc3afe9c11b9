/*
 * Forwards the scroll changes of a NestedScrollView to the static
 * FragmentDownloadGroupPager.onScrollChange, together with the pager captured at construction.
 */
package com.galvivo.module.download.aria;

import androidx.core.widget.NestedScrollView;

public final class GroupPagerScrollListener implements NestedScrollView.OnScrollChangeListener
{
    public final FragmentDownloadGroupPager pager;
    
    public GroupPagerScrollListener(final FragmentDownloadGroupPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void onScrollChange(final NestedScrollView nestedScrollView, final int n, final int n2, final int n3, final int n4) {
        // n through n4 are the new X, new Y, old X and old Y scroll positions, passed on in that
        // order.
        FragmentDownloadGroupPager.onScrollChange(this.pager, nestedScrollView, n, n2, n3, n4);
    }
}
