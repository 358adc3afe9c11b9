/*
 * Each retry click on the recommend list's error view is forwarded to that fragment's static
 * refresh handler.
 */
package com.galvivo.module.find;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class FindRecommendRetryListener implements StatefulLayout.OnRetryClickListener {
    public final FragmentFindRecommendPagerList fragment;

    public FindRecommendRetryListener(FragmentFindRecommendPagerList fragmentFindRecommendPagerList) {
        this.fragment = fragmentFindRecommendPagerList;
    }

    @Override
    public final void onRetryClick(View view) {
        // The held fragment goes in as the first argument, so the listener itself keeps no state.
        FragmentFindRecommendPagerList.handleRefreshClick(this.fragment, view);
    }
}
