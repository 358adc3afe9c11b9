/*
 * Shows one tab of drama search results as a paged grid, using the inherited list helper to
 * request pages and turn replies into cards. setKeyword and startSearch switch the state layout to
 * loading and reload from page 1. getRequestUrl and getRequestParams build each request from the
 * keyword and the tab's pagerTag, and parseData or parseProto turn the JSON or protobuf reply into
 * card type 9 items stamped with the current keyword. Scrolling the outer NestedScrollView to its
 * bottom drives paging. A search-result feed ad goes into adLayout and is retried every second by
 * a Timer until it has height.
 */
package com.galvivo.module.search;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.dandanaixc.android.R;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.ResponseDecodeManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ads.MaxAdsManager;
import app.net.ApiCodeUtil;
import app.cards.CardFactoryProvider;
import com.galvivo.request.utils.AppConfig;
import app.parse.DramaParser;
import app.events.SearchEmptyEvent;
import thread.util.BackgroundExecutor2;
import app.utils.GsonProvider;
import app.utils.JsonParser;

import org.greenrobot.eventbus.EventBus;

public class FragmentSearchPager extends PagerListFragment {


    //搜索关键字
    private String keyword = "";

    private Gson gson;

    /**
     * startSearch sets this flag. Once it is true, getRequestUrl returns the search path even with
     * no keyword or pagerTag.
     */
    private boolean forceSearch;
    private StatefulLayout stateLayout;
    private SearchEmptyLayout emptyLayout;
    ViewGroup adLayout;
    private NestedScrollView scrollView;
    /**
     * Non-null only while the ad retry timer runs. startAdTimer checks it so that a second timer
     * is never stacked.
     */
    Timer adTimer;


    /**
     * The null guards let this run before initView or the helper exist. The keyword is still
     * stored, so a later load uses it.
     */
    public void setKeyword(String keyword) {
        if (stateLayout != null) stateLayout.showLoading();
        this.keyword = keyword;
        if (emptyLayout != null) emptyLayout.setKeyword(keyword);
        if (listHelper != null) listHelper.loadPage(1, true);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Null input gives an empty list. Otherwise every bean is tagged with the keyword and wrapped
     * in order.
     */
    private List<CardItem> wrapDramaItems(ArrayList<DramaBean> dramaBeans) {
        List<CardItem> dramaItems = new ArrayList<>();
        if (dramaBeans == null)
            return dramaItems;
        for (DramaBean item : dramaBeans) {
            item.setKeyword(keyword);
            dramaItems.add(new CardItem(9, item));
        }
        return dramaItems;
    }

    private void reloadData(View view) {
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    /**
     * A failed ApiResponse is logged and shows the security error tip for its code, then returns
     * an empty list. Null data or a null list also gives an empty list.
     */
    @Override
    public List<CardItem> parseData(String originData) {
        List<CardItem> dramaItems = new ArrayList<>();
        ApiResponse apiResponse = new ApiResponse(originData);
        if (!apiResponse.isSuccess()) {
            EngineerFileLog.log("SecurityError", "Search=showSecurityErrorTip=" + JsonParser.getInstance().toJson(apiResponse));
            ResponseDecodeManager.INSTANCE.showSecurityErrorTip(apiResponse.getCode());
            return dramaItems;
        }
        DramaListResponse.DramaListData dramaListData = apiResponse.parseData(DramaListResponse.DramaListData.class, true);
        if (dramaListData != null && dramaListData.getList() != null) {
            for (DramaBean item : dramaListData.getList()) {
                item.setKeyword(keyword);
                dramaItems.add(new CardItem(9, item));
            }
        }
        return dramaItems;
    }


    @Nullable
    @Override
    public List<CardItem> parseProto(@NonNull ApiResultProto.ApiResult apiResult) throws InvalidProtocolBufferException {
        List<CardItem> pagerList = null;
        if (ApiCodeUtil.isSuccess((int) apiResult.getCode())) {
            ArrayList<DramaBean> listData = DramaParser.parseDramaList(apiResult.getData());
            pagerList = wrapDramaItems(listData);
        }
        return pagerList;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getCommonHeaders();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount());
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // SearchEmptyEvent is posted only for the tab whose name equals this literal, and only
        // when no data is held after loading.
        if (listHelper.getData().isEmpty() && pagerTag.name.equals("精选")) {
            EventBus.getDefault().post(new SearchEmptyEvent());
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // pagerTag.obj holds an int category id. For example, 5 adds typeId1=5, while -1 leaves
        // the filter out.
        if ((int) pagerTag.obj != -1) {
            params.put("typeId1", pagerTag.obj + "");
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("searchKeys", keyword);
        }
        return params;
    }

    @Override
    public String getRequestUrl() {
        if (forceSearch)
            return "/api/proto/v5/drama/search";
        // Before any startSearch, a missing tab or a blank keyword gives null instead of the path.
        if (pagerTag == null || TextUtils.isEmpty(keyword))
            return null;
        return "/api/proto/v5/drama/search";
    }


    @Override
    public void initView() {
        gson = GsonProvider.getGson();
        emptyLayout = getRootView().findViewById(R.id.search_empty_layout);
        stateLayout = getRootView().findViewById(R.id.layout_state);
        adLayout = getRootView().findViewById(R.id.search_result_ad_layout);
        scrollView = getRootView().findViewById(R.id.nestedScrollView);
        // The list sits inside the NestedScrollView, so load-more comes from the scroll listener
        // below, not from the RecyclerView.
        listHelper.recyclerView.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The bottom is reached only when scrollY exactly equals the child height minus the
            // viewport height. For example, 3000 px of content in a 1200 px view fires at 1800.
            // hasMore stops requests past the last page.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                if (listHelper != null && listHelper.hasMore()) {
                    // 滚动到底部了
                    listHelper.loadPage(listHelper.getPage() + 1, false);
                }
            }
        });
        // An empty feed id skips all ad work. Otherwise the ad is requested now, and the retry
        // timer starts one second later, once layout has had a chance to size adLayout.
        String adUnit = MaxAdsManager.getInstance().getAdConfig().getFeedIds().searchResultPageId;
        if (!TextUtils.isEmpty(adUnit)) {
            MaxAdsManager.getInstance().loadOrShowSearchResultFeed(requireActivity(), adLayout);
            adLayout.postDelayed(() -> {
                startAdTimer();
            }, 1000L);
        }
    }

    private void startAdTimer() {
        if (adLayout.getHeight() < 10 && adTimer == null) {
            adTimer = new Timer();
            // 广告位高度不足时每秒重新加载，直到广告显示出来
            adTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ticks start after 1 s and repeat every 1 s. While the slot is under 10 px
                    // and the fragment is added, the load repeats; once the slot reaches 10 px,
                    // the timer cancels itself.
                    BackgroundExecutor2.getInstance().post(() -> {
                        if (adLayout.getHeight() < 10) {
                            if (isAdded()) MaxAdsManager.getInstance().loadOrShowSearchResultFeed(requireActivity(), adLayout);
                        } else {
                            if (adTimer != null) {
                                adTimer.cancel();
                                adTimer = null;
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_pager;
    }

    /**
     * Reloads from page 1 with forceSearch set, so no keyword or pagerTag is needed.
     */
    public void startSearch() {
        forceSearch = true;
        if (stateLayout != null) stateLayout.showLoading();
        if (listHelper != null) listHelper.loadPage(1, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer task from touching adLayout after the view is gone.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    @Override
    public void onLoadFailed(int mode, Throwable e) {
        // Only modes 0 and 1 show the error view, with reloadData as the retry. super is not
        // called.
        if (mode == 0 || mode == 1) {
            listHelper.stateLayout.showError(this::reloadData);
        }
    }


    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

}
