/*
 * Shows one ranking tab as a paged grid of drama cards, requested from the rank drama list
 * endpoint with the tab's rank id. Protobuf replies go through parseProto, while cached or string
 * replies go through parseData, which also caches the first page per rank id. Both paths wrap each
 * drama in a card of type 43 tagged with the tab id. The view holder is created in initData, and
 * the retry and load-failure handlers use it.
 */
package com.galvivo.module.rank;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.model.proto.ApiResultProto;
import com.dandanaixc.android.R;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.request.utils.ResponseDecodeManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.JsonParser;

import app.cards.CardFactoryProvider;

import com.galvivo.request.utils.AppConfig;
import app.parse.DramaParser;

import app.net.ApiCodeUtil;

public class FragmentRankingPagerList extends PagerListFragment implements View.OnClickListener {

    private RankingListViewHolder holder;
    private GridLayoutManager layoutManager;
    /**
     * Sent as the request id and used as the cache key. It stays 1 until setPagerTag sets it.
     */
    private int rankId = 1;
    private int tagId;

    private List<CardItem> buildCards(ArrayList<DramaBean> l) {
        List<CardItem> k = new ArrayList();

        for (DramaBean item : l) {
            CardItem cardItem = new CardItem(43, item);
            // readTagId reads the pager tag again for each item. Without a tag the card gets 0.
            cardItem.setTagId(readTagId());
            k.add(cardItem);
            Log.d("Ranking_TAG", " CardItemData = " + cardItem);
        }
        return k;
    }

    private int readTagId() {
        pagerTag = getPagerTag();
        if (pagerTag == null) return 0;
        // Needs an Integer in obj, the same value setPagerTag stores in rankId.
        tagId = (int) pagerTag.obj;
        return tagId;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        if (listHelper != null) {
            RecyclerListAdapter adapter = listHelper.adapter;
            if (adapter != null) {
                // Dropping cached views before notifying makes the cards rebind and pick up the
                // new skin.
                adapter.clearViewCache();
                listHelper.adapter.notifyDataChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void onRetry(View view) {
        holder.stateLayout.showLoading();
        // Reloads from page 1; the true flag is passed to the base list helper's loadPage.
        listHelper.loadPage(1, true);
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
    public View getHeaderView() {
        // Inflated again with no parent on each call.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_page_header_view, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Rebuilt on each call, and the field keeps the latest instance.
        layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> requestParams = super.getRequestParams();
        requestParams.put("id", String.valueOf(rankId));
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return "/api/proto/v5/rank/dramaList";
    }

    @Override
    @Nullable
    public List<CardItem> parseProto(@NonNull ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        boolean success = ApiCodeUtil.isSuccess((int) result.getCode());
        if (success) {
            return buildCards(DramaParser.parseDramaList(result.getData()));
        }
        // A reply whose code is not a success code yields null, not an empty list.
        return null;
    }

    @Override
    public boolean useProto() {
        return true;
    }

    @Override
    public String getCacheData() {
        return PageCacheManager.INSTANCE.getRankTabPageData(rankId);
    }

    @Override
    public List<CardItem> parseData(String s) {
        try {
            ApiResponse model = new ApiResponse(s);
            boolean isOk = model.isSuccess();
            ArrayList<DramaBean> items;
            if (isOk) {
                Type type = new TypeToken<ArrayList<DramaBean>>() {
                }.getType();
                items = (ArrayList<DramaBean>) model.parseData(type, true);
            } else {
                // 安全接口返回CODE,显示统一提示
                EngineerFileLog.log("SecurityError", "Ranking=showSecurityErrorTip=" + JsonParser.getInstance().toJson(model));
                ResponseDecodeManager.INSTANCE.showSecurityErrorTip(model.getCode());
                // A non-success reply returns null after the security tip, while a parse failure
                // or null items falls through to an empty list below.
                return null;
            }
            if (null != items) {
                // 仅缓存第一页
                if (listHelper.isCacheable() && listHelper.getPage() == 1) {
                    PageCacheManager.INSTANCE.saveRankTabPageData(rankId, s);
                }
                List<CardItem> cards = buildCards(items);
                return cards;
            }
        } catch (final Throwable e) {
            Log.d("Ranking_TAG", " parse data e = " + e.toString());
        }
        // 解析失败时返回空列表
        return new ArrayList<>();
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // Requires obj to be an Integer; a different type fails the cast.
        rankId = (int) pagerTag.obj;
    }

    @Override
    public void initView() {
        super.initView();
        Log.d("Ranking_TAG", "initView");
    }

    @Override
    public void initData() {
        Log.d("Ranking_TAG", "initFragment");
        // The holder is null until this runs, and onRetry and onLoadFailed depend on it.
        holder = new RankingListViewHolder(getRootView());
        holder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public void onLoadFailed(int page, Throwable e) {
        // Retry is offered only when the first page fails, here page 0 or 1; later pages leave the
        // state layout alone.
        if (page == 0 || page == 1) {
            holder.stateLayout.setRetryListener(this::onRetry);
        }
    }

    @Override
    public boolean useCache() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_pager_list;
    }

    public static FragmentRankingPagerList createInstance() {
        return new FragmentRankingPagerList();
    }

    static class RankingListViewHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        RankingListViewHolder(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }

}
