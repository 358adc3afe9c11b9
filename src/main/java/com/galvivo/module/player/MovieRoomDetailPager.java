/*
 * Shows the detail header for a room above a three-column grid, reusing the movie detail list
 * layout with a room-specific header. The request id comes from the room session's video id rather
 * than from a passed-in item. parseData discards every response, so the grid gets no cards from
 * that request. updateSourceVisibility hides the source and episode controls from anyone other
 * than the room's creator, and it must run after the header has been inflated.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieRoomInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.request.utils.CacheTimeConfig;
import com.galvivo.user.UserProvider;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.MaxAdsManager;
import app.cards.CardFactoryProvider;
import com.galvivo.module.room.RoomSessionManager;

public class MovieRoomDetailPager extends PagerListLayout{
    private CardItem movieItem;
    /**
     * Inner holder for the room header views. Constructing it casts the pager's context to
     * Activity and starts the play-page feed ad in the header's ad container.
     */
    class RoomHeaderHolder {
        MovieRoomInfoCardImpl roomInfoCard;
        MovieTagsCardImpl tagsCard;
        TextView titleView;
        EpisodeListLayout episodeList;
        MovieExtraCardImpl extraCard;
        ViewGroup adContainer;

        RoomHeaderHolder(View topView) {
            roomInfoCard = (MovieRoomInfoCardImpl)topView.findViewById(R.id.movie_info_card);
            tagsCard = (MovieTagsCardImpl)topView.findViewById(R.id.movie_tag_card);
            episodeList = (EpisodeListLayout)topView.findViewById(R.id.movie_episode_card);
            extraCard = (MovieExtraCardImpl) topView.findViewById(R.id.movie_extra_card);
            adContainer = topView.findViewById(R.id.ad_feed_content);
            titleView = (TextView)topView.findViewById(R.id.tv_title);
            MaxAdsManager.getInstance().loadOrShowPlayPageFeed((Activity) getContext(),adContainer);
        }
    }

    private View headerLayout;
    private RoomHeaderHolder headerHolder;
    public MovieRoomDetailPager(Context context) {
        super(context);
    }

    public MovieRoomDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRoomDetailPager(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The layout id is the same one MovieDetailPager uses, so the same top tip view is found
        // here and bound to the grid's recycler view.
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
        return "api/ex/v3/security/drama/recommend";
    }

    @Override
    public List<CardItem> parseData(String s){
        // No cards are produced, whatever the response holds.
        return new ArrayList<>();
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
        // Nine items fill three rows of the three-column grid.
        return 9;
    }

    @Override
    public Map<String,String> getRequestParams() {
        Map<String, String> map = new HashMap<>();
        // Requires the room session to already hold room info; the id sent is the room's video id
        // as a string.
        map.put("id", String.valueOf(RoomSessionManager.getInstance().roomInfo.getVideoId()));
        return map;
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
        // Inflated once and reused; the holder, and with it the ad load, is created only on the
        // first call.
        if( headerLayout == null){
            headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.movie_room_detail_pager_header,null);
            headerHolder = new RoomHeaderHolder(headerLayout);
        }
        return headerLayout;
    }

    // 非房主隐藏片源与选集
    public void updateSourceVisibility() {
        // headerLayout must already exist, so getHeaderLayout or getHeaderView has to run first.
        // This method only hides views: for the creator they keep whatever visibility they had,
        // and a view hidden once is not shown again here. The source list and its title are looked
        // up inside the info card.
        if (RoomSessionManager.getInstance().roomInfo.getCreatorId() != UserProvider.getInstance().getUser().getUserId()) {
            headerLayout.findViewById(R.id.movie_info_card).findViewById(R.id.source_recycler_view).setVisibility(GONE);
            headerLayout.findViewById(R.id.movie_info_card).findViewById(R.id.tv_source_title).setVisibility(GONE);
            headerLayout.findViewById(R.id.movie_episode_card).setVisibility(GONE);
        }
    }
}
