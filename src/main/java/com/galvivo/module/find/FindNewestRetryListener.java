/*
 * Each retry click on the newest list's error view is forwarded to that fragment's static refresh
 * handler.
 */
package com.galvivo.module.find;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class FindNewestRetryListener implements StatefulLayout.OnRetryClickListener {
    public final FragmentFindNewstPagerList fragment;

    public FindNewestRetryListener(FragmentFindNewstPagerList fragmentFindNewstPagerList) {
        this.fragment = fragmentFindNewstPagerList;
    }

    @Override
    public final void onRetryClick(View view) {
        // The held fragment goes to the static handler, so the listener itself stays stateless.
        FragmentFindNewstPagerList.handleRefreshClick(this.fragment, view);
    }
}
