/*
 * Shows one category's drama list under a collapsing search header, as a page on the home screen.
 * The filter base class drives the request, using the URL, headers and parameters given here, and
 * passes each response to parseData. The gson field is set in initData, and parseData reads it.
 */
package com.galvivo.module.home;

import app.utils.GsonProvider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dandanaixc.android.R;
import com.google.gson.Gson;
import com.galvivo.module.FragmentMoviesFilter;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.SearchScrollingBehavior;
import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class FragmentMoviePager extends FragmentMoviesFilter {

    private SearchScrollingBehavior scrollingBehavior;

    private CoordinatorLayout coordinatorLayout;
    private Gson gson;
    private Map<String, String> requestParams;

    /**
     * Does nothing more without a pagerTag. Otherwise it takes the scrolling behaviour from the
     * header's CoordinatorLayout params and sets the type id from the tag's HomePageData.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pagerTag == null)
            return;
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        scrollingBehavior = (SearchScrollingBehavior) ((CoordinatorLayout.LayoutParams) listHolder.headerView.getLayoutParams()).getBehavior();
        setTypeId(((HomePageData) pagerTag.obj).typeId);
        if (this.filterParams != null) {
            // Clears filter choices left over, so the page starts unfiltered.
            this.filterParams.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_list;
    }

    /**
     * Needs onViewCreated to have set scrollingBehavior, or collapse fails.
     */
    public void scrollToTopAndCollapse() {
        this.listHolder.recyclerView.scrollToPosition(0);
        scrollingBehavior.collapse();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public List<com.galvivo.adapter.core.CardItem> parseData(String str) {
        List<com.galvivo.adapter.core.CardItem> arrayList = new ArrayList<>();
        // A missing envelope, data or list gives an empty list. Each drama becomes a card of type
        // 800.
        DramaListResponse gson2 = (DramaListResponse) gson.fromJson(str, DramaListResponse.class);
        if (!(gson2 == null || gson2.getData() == null || gson2.getData().getList() == null)) {
            for (int i = 0; i < gson2.getData().getList().size(); i++) {
                arrayList.add(new com.galvivo.adapter.core.CardItem(800, gson2.getData().getList().get(i)));
            }
        }
        return arrayList;
    }

    @Override
    public void initData() {
        this.gson = GsonProvider.getGson();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        Map<String, String> headParams = super.getHeaderParams();
        if (headParams == null) {
            headParams = new HashMap<>();
        }
        // The max-age headers are added to whatever the base class returns, or to a new map if it
        // returns none.
        headParams.putAll(DramaUtils.maxAgeHeaders());
        return headParams;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        this.requestParams = super.getRequestParams();
        if (this.requestParams == null) {
            this.requestParams = new HashMap<>();
        }
        PagerTag pagerTag = this.pagerTag;
        if (pagerTag == null) {
            return this.requestParams;
        }
        HomePageData tagData = (HomePageData) pagerTag.obj;
        // typeId1 is added only for pageType 1, the category type, so other pages request the list
        // without a category.
        if (tagData.pageType == 1) {
            this.requestParams.put("typeId1", tagData.typeId + "");
        }
        return this.requestParams;
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_movies_pager_header, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Filter choices are cleared again on destroy, so a recreated page starts unfiltered.
        if (this.filterParams != null) {
            this.filterParams.clear();
        }
    }
}
