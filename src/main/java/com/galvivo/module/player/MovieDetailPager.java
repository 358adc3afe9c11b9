/*
 * Shows a movie's detail header above a three-column grid of recommended dramas fetched for that
 * movie's id. setData must run first. It stores the movie item, then either replays the cached
 * first-page response through the list helper or requests page 1. Responses are turned into cards
 * in parseData or parseProto, where each drama becomes a card of type 801. The raw first-page
 * response is cached under the movie id, so reopening the same movie shows the cached grid without
 * a loading indicator, and refresh and load-more are both switched off.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.dandanaixc.android.R;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.CacheStore;
import com.galvivo.request.utils.CacheTimeConfig;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.MaxAdsManager;
import app.net.ApiCodeUtil;
import app.cards.CardFactoryProvider;
import app.parse.DramaParser;

public class MovieDetailPager extends PagerListLayout{
    private CardItem movieItem;
    /**
     * Inner class, so it uses the pager's context. That context must be an Activity, because the
     * constructor casts it to start the play-page feed ad in the header's ad container as soon as
     * the header is built.
     */
    class HeaderHolder {
        MovieInfoCardImpl infoCard;
        MovieTagsCardImpl tagsCard;
        TextView titleView;
        EpisodeListLayout episodeList;
        MovieExtraCardImpl extraCard;
        ViewGroup adContainer;

        HeaderHolder(View topView) {
            infoCard = (MovieInfoCardImpl)topView.findViewById(R.id.movie_info_card);
            tagsCard = (MovieTagsCardImpl)topView.findViewById(R.id.movie_tag_card);
            episodeList = (EpisodeListLayout)topView.findViewById(R.id.movie_episode_card);
            extraCard = (MovieExtraCardImpl) topView.findViewById(R.id.movie_extra_card);
            adContainer = topView.findViewById(R.id.ad_feed_content);
            titleView = (TextView)topView.findViewById(R.id.tv_title);
            MaxAdsManager.getInstance().loadOrShowPlayPageFeed((Activity) getContext(),adContainer);
        }
    }

    private View headerLayout;
    private HeaderHolder headerHolder;
    public MovieDetailPager(Context context) {
        super(context);
    }

    public MovieDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean isRefreshEnabled(){
        return false;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public void initView(){
        // Nested scrolling is turned off on the grid, and the top tip view is bound to that same
        // recycler view.
        listHelper.recyclerView.setNestedScrollingEnabled(false);
        DetailTopScrollTextView topscroll = (DetailTopScrollTextView) findViewById(R.id.top_tip_view);
        topscroll.setRecyclerView(listHelper.recyclerView);
    }

    @Override
    public boolean isLoadMoreEnabled(){
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "/api/proto/v5/drama/recommend";
    }

    @Override
    public List<CardItem> parseProto(ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        // The long result code is cast to int before the success check. On success the data
        // payload is parsed into dramas and each becomes a type-801 card; any other code falls
        // through to the base class parsing.
        if (ApiCodeUtil.isSuccess((int) result.getCode())) {
            List<CardItem> list = new ArrayList<>();

            List<DramaBean> dramaList = DramaParser.parseDramaList(result.getData());

            for (DramaBean item : dramaList) {
                list.add(new CardItem(801, item));
            }

            return list;
        }
        return super.parseProto(result);
    }

    @Override
    public List<CardItem> parseData(String s){
        // Cards are built only once setData has stored a movie item. Before that, or when the
        // response is not a success, has no data or has no list, the drama cards are skipped and
        // the list stays empty.
        List<CardItem> list = new ArrayList<>();
        if(movieItem != null){
            ApiResponse apiResponse = new ApiResponse(s);
            if (!apiResponse.isSuccess()){
                return list;
            }
            DramaListResponse.DramaListData data = apiResponse.parseData(DramaListResponse.DramaListData.class,true);
            if(data==null) return list;
            if(data.getList()==null) return list;
            for(DramaBean item : data.getList()){
                list.add(new CardItem(801,item));
            }
        }
        // 第一页数据写入缓存
        if(listHelper.isRefreshing() && listHelper.getPage() == 1 && !TextUtils.isEmpty(s)) {
            // The key is the movie id string, the same key setData reads back, so this write
            // depends on movieItem having been set, since getMovieId dereferences it.
            CacheStore.getInstance().put(getMovieId(), s);
        }
        return list;
    }

    @Override
    public void onLoadFinished(){

    }

    @Override
    public Map<String, String> getHeaderParams() {
        return CacheTimeConfig.getCacheHeaders();
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_pager;
    }
    @Override
    public int getPageSize() {
        // Nine items fill exactly three rows of the three-column grid built in getLayoutManager.
        return 9;
    }

    @Override
    public Map<String,String> getRequestParams() {
        // The movie id is the only request parameter, so setData must run before any request is
        // made.
        Map<String, String> map = new HashMap<>();
        map.put("id", getMovieId());
        return map;
    }

    public void setData(CardItem item) {
        // Example: for an item whose id is 42, the cache is read under key "42". A non-empty hit
        // is handed to refresh with the loading indicator hidden; otherwise page 1 is requested
        // with the indicator shown. The adapter is notified first so bound views are rebound for
        // the new item.
        movieItem = item;
        listHelper.getAdapter().notifyDataSetChanged();
        // 有缓存时直接展示缓存，否则请求第一页
        String cache = CacheStore.getInstance().get(getMovieId());
        if(!TextUtils.isEmpty(cache)) {
            listHelper.setShowLoading(false);
            listHelper.refresh(cache,true);
        } else {
            listHelper.setShowLoading(true);
            listHelper.loadPage(1, true);
        }
    }

    private String getMovieId() {
        // Throws if called before setData, because movieItem is used without a null check.
        return String.valueOf(movieItem.getId());
    }

    @Override
    public View getHeaderView() {
        return getHeaderLayout();
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    public View getHeaderLayout(){
        // The header is inflated once and reused on every later call, so the holder, and with it
        // the feed ad load, is created only on the first call.
        if( headerLayout == null){
            headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.movie_detail_pager_header,null);
            headerHolder = new HeaderHolder(headerLayout);
        }
        return headerLayout;
    }


}
