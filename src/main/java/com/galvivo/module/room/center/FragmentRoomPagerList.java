/*
 * Shows one tab of chat rooms as a two-column card grid that the PagerListFragment base class
 * pages through. The overrides set the request path and headers. They also set the parameters,
 * which carry this tab's id and the user id, plus a page size of 10, a cache keyed by the same id,
 * and parseData. Each response is Base64 text holding a protobuf ChatRoomPage, and every room in
 * it becomes one CardItem tagged with the tab id. Page 1 is reloaded on each resume,
 * pull-to-refresh and error retry.
 */
package com.galvivo.module.room.center;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cards.CardFactoryProvider;
import app.utils.DensityUtil;

import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.user.UserProvider;
import com.galvivo.views.GridSpacingRoomDecoration;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import app.utils.AppContext;

public class FragmentRoomPagerList extends com.galvivo.views.fragment.PagerListFragment implements View.OnClickListener  {
    /**
     * Tab id, 1 until setPagerTag runs. It picks the cached page and the id request parameter, and
     * decides whether parseData needs a logged-in user.
     */
    private int rankId = 1;
    private GridLayoutManager gridLayoutManager;
    private PagerListViews viewHolder;
    /**
     * Last value read by readTagId; parseData stamps it onto each card.
     */
    private int tagId;

    /**
     * Re-reads the pager tag on each call and casts its obj to int. With no tag it returns 0 and
     * leaves tagId as it was.
     */
    private int readTagId() {
        pagerTag = getPagerTag();
        if (pagerTag == null) return 0;
        tagId = (int) pagerTag.obj;
        return tagId;
    }

    @Override
    public void setPagerTag(PagerTag tag) {
        super.setPagerTag(tag);
        // The tag's obj must hold an Integer or this cast throws. The host's setupTabs passes the
        // tab position, so the first tab gets 0 and the second gets 1.
        rankId = (int)tag.obj;
    }

    @Override
    public String getCacheData() {
        // Cache lookup keyed by rankId, so each tab keeps its own stored page.
        return PageCacheManager.INSTANCE.getRankTabPageData(rankId);
    }

    @Override
    public void onLoadFailed(int errorState, Throwable e) {
        // Only error states 0 and 1 switch to the error view with a retry action; any other state
        // leaves the current view as it is.
        if (errorState == 0
                || errorState == 1) {
            viewHolder.stateLayout.showError(this::onRetryClick);
        }
    }
    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }
    /**
     * Shows the loading state, then reloads from page 1 with the same arguments onRefresh and
     * onResume use.
     */
    private void onRetryClick(View view1) {

        viewHolder.stateLayout.showLoading();

        listHelper.loadPage(1,true);
    }
    public static FragmentRoomPagerList newInstance() {
        return new FragmentRoomPagerList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_pager_list;
    }

    @Override
    public List<CardItem> parseData(String response) {
        List<CardItem> object = new ArrayList<>();
        if(rankId == 1) {
            if (UserProvider.getInstance().getUserInfo() == null) return object;
        }
        try {
            byte[] decoded = Base64.getDecoder().decode(response);
            ChatRoomProto.ChatRoomPage object1 = ChatRoomProto.ChatRoomPage.parseFrom(decoded);
            if (object1 == null){
                return object;
            }
            ChatRoomProto.ChatRoomPage ChatRoomPage = object1;
            List<ChatRoomProto.ChatRoomVO> ChatRoomVOList = ChatRoomPage.getChatRoomList();
            for (ChatRoomProto.ChatRoomVO ChatRoomVO : ChatRoomVOList){
                CardItem cardItemData = new CardItem(65,ChatRoomVO);
                // readTagId re-reads the pager tag for every card, so all cards from one response
                // get the same value.
                cardItemData.setTagId(readTagId());
                object.add(cardItemData);
                Log.d("Ranking_TAG"," CardItemData = " + cardItemData);
            }
        } catch (Throwable e) {
            Log.d("Ranking_TAG"," parse data e = " + e.toString());
        }
        return object;
    }

    @Override
    public void initViews() {
        super.initViews();

        Log.d("Ranking_TAG","initView");
    }

    @Override
    public boolean useCache() {
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        listHelper.loadPage(1,true);
    }

    @Override
    public void initData() {

        Log.d("Ranking_TAG","initFragment");

        viewHolder = new PagerListViews(getRootView());
        // 16dp spacing between grid cells, converted to pixels with the app context.
        viewHolder.recyclerView.addItemDecoration(new GridSpacingRoomDecoration(DensityUtil.dpToPx(AppContext.getContext(),16), false));

        viewHolder.stateLayout.setProgressFadeOutEnable(true);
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
        // Two columns. A new manager is made on each call, and the latest one is kept in
        // gridLayoutManager.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        return gridLayoutManager;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Starts from the base class parameters and adds this tab's id and the current user's id.
        // getUser must not return null here.
        Map<String, String> params = super.getRequestParams();
        params.put("id", String.valueOf(rankId));
        params.put("userId", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/rank/dramaList";
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so coming back to the tab always refreshes the list.
        listHelper.loadPage(1,true);
    }


    /**
     * Holds the three views looked up from the root layout in initData. An id missing from the
     * layout leaves its field null.
     */
    static class PagerListViews {

        StatefulLayout stateLayout;
        SwipeRefreshLayout refreshLayout;
        RecyclerView recyclerView;

        PagerListViews(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }
}
