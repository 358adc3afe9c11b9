/*
 * Lists either popular actors or tags from JSON cached in the app config instead of from a
 * request. start() passes an int type, and initView reads it along with both cached config
 * strings, then hands the string for the current type to listHelper.refresh. parseData turns that
 * JSON's ConfigList items into cards whose view type also follows type. onRefresh repeats the same
 * call with the strings kept from initView, so pulling to refresh redisplays them without reading
 * the config again.
 */
package com.galvivo.module.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import com.galvivo.base.SwipeListFragmentActivity;
import com.galvivo.request.net.data.ConfigList;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardFactoryProvider;
import com.galvivo.request.utils.AppConfig;
import app.skin.BackgroundDrawables;
import app.viewutil.OnClickCallback;
import app.utils.ConfigManager;
import app.utils.JsonParser;
import skin.SkinManager;

/**
 * @Description: hotlabel && actors list
 */
public class ActivityTagsAndActors extends SwipeListFragmentActivity {

    /**
     * Set from the "type" extra in initView, where a missing extra leaves 0; any value other than
     * 0 takes the tags path in the title, parseData and refresh.
     */
    private int type = 0;// 0: actors, 1: tags
    private TagsAndActorsViews views;
    /**
     * Raw JSON for each list, read once in initView; either may be null when the config lacks that
     * key, since null is the default passed to getString.
     */
    private String actorsConfig;
    private String tagsConfig;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityTagsAndActors.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public boolean isImmersiveStatusBar() { return false; }
    @Override
    public int getLayoutId() { return R.layout.activity_tags_and_actors; }

    @Override
    public void initView() {
        views = new TagsAndActorsViews(this);
        type = getIntent().getIntExtra("type",0);
        // Type 0 gets one title and every other value gets the second.
        views.titleText.setText(type == 0 ? "\u70ed\u95e8\u6f14\u5458\u5217\u8868" : "\u70ed\u95e8\u9891\u9053\u5217\u8868");

        actorsConfig = ConfigManager.getInstance().getString("config.index.actors", null);
        tagsConfig = ConfigManager.getInstance().getString("config.index.tags", null);

        views.backLayout.setOnClickListener(new OnClickCallback() {
            @Override
            public void onClicked(View view) {
                finish();
            }
        });
        // the list is filled from the cached config JSON
        listHelper.refresh((type == 0 ? actorsConfig : tagsConfig), true);
    }

    @Override
    public List<CardItem> parseData(String t) {
        List<CardItem> items = new ArrayList<>();
        com.galvivo.request.net.data.ConfigList configList = JsonParser.getInstance().fromJson(t, com.galvivo.request.net.data.ConfigList.class);
        // A null parse result or missing item list yields an empty list, so the screen shows no
        // cards instead of failing.
        if (configList == null || configList.getItems() == null) {
            return items;
        }
        for (int i = 0; i < configList.getItems().size(); i++) {
            // Actors become view type 37 and tags 38, keeping the order of items in the JSON.
            CardItem info = new CardItem(type == 0 ? 37 : 38, configList.getItems().get(i));
            items.add(info);
        }
        return items;
    }

    /**
     * A null URL, no load more and no auto load keep the list to whatever listHelper.refresh is
     * given.
     */
    @Override
    public String getRequestUrl() { return null; }
    @Override
    public boolean isLoadMoreEnabled() { return false; }
    @Override
    public boolean isAutoLoad() { return false; }
    /**
     * Reuses the strings cached in initView, so config changes made while the screen is open are
     * not picked up.
     */
    @Override
    public void onRefresh() { listHelper.refresh((type == 0 ? actorsConfig : tagsConfig), true); }

    @Override
    public void applySkin() {
        super.applySkin();
        // Skipped while the views holder has not been built yet.
        if (views != null) {
            views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            views.titleText.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color));
            BackgroundDrawables.applyPageBackground(views.tagsActorsLayout, R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction, R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end);
            views.dividerLine.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color));
        }
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from AppConfig alone and, unlike the movie lists, does not vary
        // with type.
        return new GridLayoutManager(getBaseContext(), AppConfig.getInstance().getTagSpanCount());
    }


    /**
     * Views of this screen.
     */
    class TagsAndActorsViews {
        LinearLayout backLayout;
        TextView titleText;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        View dividerLine;
        ImageView backImage;
        RelativeLayout tagsActorsLayout;

        /**
         * Takes a plain Activity since it only needs findViewById. Its ids differ from the movie
         * list's (view_divider, img_back) and must exist in activity_tags_and_actors, or the
         * fields are null.
         */
        TagsAndActorsViews(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleText = activity.findViewById(R.id.tv_title);

            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            dividerLine = activity.findViewById(R.id.view_divider);
            backImage = activity.findViewById(R.id.img_back);
            tagsActorsLayout = activity.findViewById(R.id.tags_actors_layout);
        }
    }

}
