/*
 * Each retry click on the pager list's error view is forwarded to that fragment's static refresh
 * handler.
 */
package com.galvivo.module.find;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class FindPagerRetryListener implements StatefulLayout.OnRetryClickListener {
    public final FragmentFindPagerList fragment;

    public FindPagerRetryListener(FragmentFindPagerList fragmentFindPagerList) {
        this.fragment = fragmentFindPagerList;
    }

    @Override
    public final void onRetryClick(View view) {
        // The held fragment goes in as the first argument, together with the clicked view.
        FragmentFindPagerList.handleRefreshClick(this.fragment, view);
    }
}
