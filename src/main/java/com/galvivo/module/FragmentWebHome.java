/*
 * Hosts the WebHomeLayout and reloads its data and header info each time the page becomes visible.
 * Clicked favourites and listed sites open in ActivityWeb by their URL.
 */
package com.galvivo.module;

import app.db.model.WebFavorite;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.WebHomeLayout;
import com.galvivo.request.net.data.WebSite;

/** The web tab: the browser's home (WebHomeLayout); a bookmark or a listed site opens in the browser. */
public class FragmentWebHome extends BaseFragment implements WebGridCardImpl.WebGridItemClickListener {
    private WebHomeLayout homeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_home;
    }

    @Override
    protected void initViews() {
        homeLayout = getRootView().findViewById(R.id.layout_web_home);
        homeLayout.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHome();
    }

    /**
     * Showing the fragment again through a fragment transaction does not call onResume, so the
     * home is also refreshed when it stops being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshHome();
        }
    }

    private void refreshHome() {
        homeLayout.reloadData();
        homeLayout.refreshHeaderInfo();
    }

    @Override
    public void onFavoriteItemClick(WebFavorite favorite) {
        ActivityWeb.startWithUrl(getContext(), favorite.getSiteUrl());
    }

    @Override
    public void onNavigationItemClick(WebSite item) {
        ActivityWeb.startWithUrl(getContext(), item.getUrl());
    }
}
