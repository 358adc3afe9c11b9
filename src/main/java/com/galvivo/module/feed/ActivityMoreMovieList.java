/*
 * Shows a section's full list of videos, taken from the intent rather than fetched. start() stores
 * a SectionsCardInfo extra, and onPreCreate reads it back and finishes the screen if it or its
 * video list is missing. initView turns each DramaBean into a CardItem whose view type follows the
 * section's card style, and getLayoutManager picks the grid column count from the same style. Auto
 * load, load more and refresh are all switched off, so the items set once in initView are
 * everything the list shows.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cards.CardFactoryProvider;
import com.galvivo.request.utils.AppConfig;
import app.skin.BackgroundDrawables;
import app.viewutil.OnClickCallback;
import skin.SkinManager;

/**
 * @Description: more movie list
 */
public class ActivityMoreMovieList extends SwipeListActivity {

    /**
     * Section passed in by start(); set in onPreCreate, then read by initView, getLayoutManager
     * and the card loop.
     */
    private SectionsCardInfo cardInfo;
    private MoreMovieListViews views;

    /**
     * Stores the section under the "data" key, the same key onPreCreate reads; it is read back
     * with getSerializableExtra, so it must travel as a Serializable.
     */
    public static void start(Context context,SectionsCardInfo data) {
        Intent intent = new Intent(context, ActivityMoreMovieList.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_movie_list;
    }

    @Override
    public void initView() {
        views = new MoreMovieListViews(this);

        // finish() in onPreCreate does not stop later code from running, so this guard keeps a
        // missing section from being dereferenced here.
        if (cardInfo != null) {
            views.titleText.setText(cardInfo.getSectionName());
            List<CardItem> data = new ArrayList<>();
            // Each video becomes one card. Styles 1, 4 and 6 give type 39, style 2 gives 40,
            // styles 3, 5 and 7 give 41, and any other style gives 800; for example, a style 5
            // section makes every card type 41.
            for (DramaBean bean : cardInfo.getVodList()) {
                CardItem info;
                if (cardInfo.getCardStyle() == 1) {
                    info = new CardItem(39, bean);
                } else if (cardInfo.getCardStyle() == 2) {
                    info = new CardItem(40, bean);
                } else if (cardInfo.getCardStyle() == 3) {
                    info = new CardItem(41, bean);
                } else if (cardInfo.getCardStyle() == 4) {
                    info = new CardItem(39, bean);
                } else if (cardInfo.getCardStyle() == 5) {
                    info = new CardItem(41, bean);
                } else if (cardInfo.getCardStyle() == 6) {
                    info = new CardItem(39, bean);
                } else if (cardInfo.getCardStyle() == 7) {
                    info = new CardItem(41, bean);
                } else {
                    info = new CardItem(800, bean);
                }
                data.add(info);
            }
            // The whole list is handed over in one call, and nothing is appended later because
            // paging and refresh are disabled below.
            listHelper.setCardItems(data, true);
        }

        views.backLayout.setOnClickListener(new OnClickCallback() {
            @Override
            public void onClicked(View view) {
                finish();
            }
        });
    }

    /**
     * No URL, params or parser is used because the data comes from the intent; the three switches
     * below keep the base list from auto loading, paging or pull-to-refresh.
     */
    @Override
    public String getRequestUrl() { return ""; }
    @Override
    public Map<String, String> getRequestParams() { return null; }
    @Override
    public List<CardItem> parseData(String t) { return null; }
    @Override
    public boolean isAutoLoad() { return false; }
    @Override
    public boolean isLoadMoreEnabled() { return false; }
    @Override
    public boolean isRefreshEnabled() { return false; }

    @Override
    protected void onPreCreate(Bundle b) {
        super.onPreCreate(b);
        // The extra is read here so that the fields initView and getLayoutManager depend on are
        // set first.
        cardInfo =(SectionsCardInfo) getIntent().getSerializableExtra("data");
        if (cardInfo == null || cardInfo.getVodList() == null) finish();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Skipped while the views holder has not been built yet.
        if (views != null) {
            // The back arrow and title share the main title colour; SRC_IN keeps the arrow's shape
            // and replaces only its colour.
            views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            views.titleText.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color));
            BackgroundDrawables.applyPageBackground(views.movieLayout, R.id.skin_default_page_bg_gradient_switch, 
            R.color.skin_default_page_bg_color, R.id.skin_default_page_bg_gradient_direction,
            R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end);
            views.dividerLine.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color));
        }
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Uses the same style values as initView: styles 2, 3, 5 and 7 (the 40 and 41 cards) ask
        // for 2 columns and the rest ask for 3, and the result passes through
        // AppConfig.getSpanCount. For example, style 3 asks for 2.
        int style = cardInfo.getCardStyle();
        int spanCount = (style == 2 || style == 3 || style == 5 || style == 7)?2:3;
        return new GridLayoutManager(getBaseContext(), AppConfig.getInstance().getSpanCount(spanCount));
    }

    /**
     * Views of this screen.
     */
    class MoreMovieListViews {
        LinearLayout backLayout;
        TextView titleText;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        RelativeLayout movieLayout;
        ImageView backImage;
        View dividerLine;

        /**
         * Looks up each view once so other methods reuse the references; findViewById returns null
         * for an id absent from the layout, so these ids must match activity_more_movie_list.
         */
        MoreMovieListViews(SwipeListActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleText = activity.findViewById(R.id.tv_title);

            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            movieLayout = activity.findViewById(R.id.more_movie_layout);
            backImage = activity.findViewById(R.id.image_back);
            dividerLine = activity.findViewById(R.id.view_line);
        }
    }

}
