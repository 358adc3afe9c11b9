/*
 * Shows the videos of one topic, fetched from the drama list endpoint by their ids. It is opened
 * either with a topic object (startWithTopic) or with a config key plus topic name
 * (startWithConfigKey), and onPreCreate resolves both cases into topicBean and the vodIds string.
 * getRequestParams sends those ids, parseData maps each returned drama to a card whose view type
 * follows the topic's style, and getLayoutManager picks 2 or 3 columns from the same style. Auto
 * load is on and load more is off, so the list comes from the request with no paging.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galvivo.request.net.data.ConfigIndexTopics;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cards.CardFactoryProvider;
import com.galvivo.request.utils.AppConfig;
import app.skin.BackgroundDrawables;
import app.viewutil.OnClickCallback;
import app.utils.ConfigManager;
import app.utils.JsonParser;
import skin.SkinManager;

/**
 * @Description: topic movie list
 */
public class ActivityTopicMovieList extends SwipeListActivity {

    private TopicMovieListViews views;
    /**
     * Set only on the config key path; holds the whole topic config that the name search runs
     * over.
     */
    private ConfigIndexTopics topicConfig;
    private ConfigIndexTopics.TopicListBean topicBean;
    /**
     * Id string sent as the vodIds request parameter; both paths take it from the topic's
     * getList(), and it stays null if no topic is found.
     */
    private String vodIds;
    /**
     * Replaced in onPreCreate by the "topicName" extra, which may be null.
     */
    private String topicName = "";
    private String configKey;

    /**
     * The topic already carries its id list and style, so onPreCreate needs no config lookup on
     * this path.
     */
    public static void startWithTopic(Context context, ConfigIndexTopics.TopicListBean topicBean,String topicName) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicList", topicBean);
        context.startActivity(intent);
    }

    /**
     * Only the key and name travel; onPreCreate finds the topic by matching this name in that
     * config.
     */
    public static void startWithConfigKey(Context context, String configKey,String topicName) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", topicName);
        intent.putExtra("configKey", configKey);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_movie_list;
    }

    @Override
    public void initView() {
        views = new TopicMovieListViews(this);
        // Uses the name read from the extras in onPreCreate.
        views.titleText.setText(topicName);

        views.backLayout.setOnClickListener(new OnClickCallback() {
            @Override
            public void onClicked(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItem> parseData(String t) {
        List<CardItem> items = new ArrayList<>();
        DramaListResponse response = JsonParser.getInstance().fromJson(t, DramaListResponse.class);
        // Without a resolved topic no style is known, so the whole response is dropped and the
        // list stays empty.
        if (topicBean == null || response == null || response.getData() == null || response.getData().getList() == null)
            return items;
        for (int i = 0; i < response.getData().getList().size(); i++) {
            CardItem info;
            // Styles here start at 0: styles 0, 3 and 5 give type 39, style 1 gives 40, styles 2,
            // 4 and 6 give 41, and anything else keeps 800. For example, style 4 makes every card
            // type 41. The checks are separate ifs, but at most one can match.
            int type = 800;
            if (topicBean.getStyle() == 0) {
                type = 39 ;
            }
            if (topicBean.getStyle() == 1) {
                type = 40 ;
            }
            if (topicBean.getStyle() == 2) {
                type = 41 ;
            }
            if (topicBean.getStyle() == 3) {
                type = 39 ;
            }
            if (topicBean.getStyle() == 4) {
                type = 41 ;
            }
            if (topicBean.getStyle() == 5) {
                type = 39 ;
            }
            if (topicBean.getStyle() == 6) {
                type = 41 ;
            }
            info = new CardItem(type, response.getData().getList().get(i));
            items.add(info);
        }
        return items;
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        topicName = getIntent().getStringExtra("topicName");
        configKey = getIntent().getStringExtra("configKey");
        topicBean = (ConfigIndexTopics.TopicListBean) getIntent().getSerializableExtra("topicList");

        // No topic object in the intent means the config key path, so the topic is searched for in
        // the config's topic list.
        if (topicBean == null) {
            topicConfig = ConfigManager.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);
            // The topicConfig null check sits in the loop condition, so a missing config just
            // skips the search. TextUtils.equals is null-safe, and the first entry whose name
            // matches supplies both the ids and the bean.
            for (int i = 0; topicConfig != null && i < topicConfig.getTopicList().size(); i++) {
                if (TextUtils.equals(((ConfigIndexTopics.TopicListBean) topicConfig.getTopicList().get(i)).getName(),topicName)) {
                    vodIds = ((ConfigIndexTopics.TopicListBean) topicConfig.getTopicList().get(i)).getList();
                    topicBean = (ConfigIndexTopics.TopicListBean) topicConfig.getTopicList().get(i);
                    break;
                }
            }
        } else {
            vodIds = topicBean.getList();
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (views != null) {
            views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            views.titleText.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color));
            BackgroundDrawables.applyPageBackground(views.topicMovieLayout, R.id.skin_default_page_bg_gradient_switch,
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
        int spanCount = 3;
        // A missing bean maps to -1 and falls to the default case. Styles mapped to type 39 in
        // parseData get 3 columns and those mapped to 40 or 41 get 2; for example, style 6 asks
        // for 2 before AppConfig.getSpanCount is applied.
        switch (topicBean == null ? -1 : topicBean.getStyle()) {
            case 0:
            case 3:
            case 5:
                spanCount = 3;
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                spanCount = 2;
                break;
            default:
                // With no known style, the count is 2 when StyleUtils.isStyleEnabled is true and 3
                // otherwise.
                spanCount = com.galvivo.request.utils.StyleUtils.isStyleEnabled()?2:3;
                break;
        }
        return new GridLayoutManager(getBaseContext(), AppConfig.getInstance().getSpanCount(spanCount));
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list?brief=false";
    }
    @Override
    public Map<String, String> getRequestParams() {
        // Builds on any params from the base class, or a new map if it returns none, then adds the
        // topic's ids.
        Map<String, String> params = super.getRequestParams();
        if (params == null)
            params = new HashMap<>();
        params.put("vodIds", vodIds);
        return params;
    }
    /**
     * Auto load is on because, unlike the other two lists, this one is filled only by the request.
     */
    @Override
    public boolean isAutoLoad() { return true; }

    /**
     * Views of this screen.
     */
    class TopicMovieListViews {
        LinearLayout backLayout;
        TextView titleText;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        View dividerLine;
        ImageView backImage;
        RelativeLayout topicMovieLayout;

        /**
         * Looks up each view once for reuse by initView and applySkin; the ids must exist in
         * activity_topic_movie_list, or the fields are null.
         */
        TopicMovieListViews(SwipeListActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleText = activity.findViewById(R.id.tv_title);

            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            dividerLine = activity.findViewById(R.id.view_divider);
            backImage = activity.findViewById(R.id.img_back);
            topicMovieLayout = activity.findViewById(R.id.topic_movie_layout);
        }
    }

}
