/*
 * Each retry click on the hot list's error view is forwarded to that fragment's static refresh
 * handler.
 */
package com.galvivo.module.find;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class FindHotRetryListener implements StatefulLayout.OnRetryClickListener {
    public final FragmentFindHotPagerList fragment;

    public FindHotRetryListener(FragmentFindHotPagerList fragmentFindHotPagerList) {
        this.fragment = fragmentFindHotPagerList;
    }

    @Override
    public final void onRetryClick(View view) {
        // The held fragment is passed in, so this listener keeps no state of its own.
        FragmentFindHotPagerList.handleRefreshClick(this.fragment, view);
    }
}
