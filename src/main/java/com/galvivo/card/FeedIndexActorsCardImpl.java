/*
 * Shows the "热门演员" row of actors taken from the config entry config.index.actors, plus a trailing
 * "查看更多" entry. initView reads that config once, hides the card unless the config exists and is
 * enabled, and then calls onRefresh. onRefresh rebuilds the row from the cached config with up to
 * eleven FeedIndexActorsItemCardImpl children followed by the more entry. The more entry's id of
 * -1 makes that child open ActivityTagsAndActors instead of a search. The tv_more text opens the
 * same screen directly.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.request.net.data.ConfigList;

import app.list.Refreshable;
import app.utils.ConfigManager;

public class FeedIndexActorsCardImpl extends AbsCardItemView implements View.OnClickListener, Refreshable {

    static class ActorsHolder {
        TextView titleView;
        LinearLayout gridLayout;
        TextView moreView;

        ActorsHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.moreView = (TextView) view.findViewById(R.id.tv_more);
            this.gridLayout = (LinearLayout) view.findViewById(R.id.grid_layout);
        }
    }


    private ActorsHolder holder;

    /**
     * Read once in initView; later onRefresh calls reuse it without reading the config again.
     */
    private ConfigList actorsData;

    public FeedIndexActorsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexActorsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_actors_card_impl;
    }

    @Override
    protected void initView(View itemView) {
        holder = new ActorsHolder(itemView);
        holder.moreView.setOnClickListener(this);
        actorsData = ConfigManager.getInstance().getConfig("config.index.actors", ConfigList.class, null);
        // A disabled or missing config hides the whole card; onRefresh still builds the row when
        // the config exists but is disabled.
        if (actorsData != null && actorsData.isEnabled()) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
        holder.titleView.setText("热门演员");
        onRefresh();
    }

    @Override
    public void bindData(CardItem cardItem) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            ActivityTagsAndActors.start(getContext(), 0);
        }
    }

    @Override
    public void onRefresh() {
        // Without a config the row is left as it is and no more entry is added.
        if (actorsData == null) return;
        holder.gridLayout.removeAllViews();
        for (int i = 0; i < actorsData.getItems().size(); i++) {
            // Breaking only when i > 10 lets indices 0 to 10 through, so at most 11 actors are
            // shown; 15 configured actors give 11 children plus the more entry, 12 in all.
            if (i > 10) {
                break;
            }
            FeedIndexActorsItemCardImpl impl = new FeedIndexActorsItemCardImpl(getContext());
            holder.gridLayout.addView(impl);
            // Each child is added to the layout before it is bound, one per actor in config order.
            impl.bindData(new CardItem(actorsData.getItems().get(i)));
        }
        // Created after the loop so the more entry is always last, even when the actor list is
        // empty.
        FeedIndexActorsItemCardImpl impl = new FeedIndexActorsItemCardImpl(getContext());

        // trailing entry with id -1 opens the full actor list
        ConfigList.ConfigItem moreItem = new ConfigList.ConfigItem();
        moreItem.setCoverRes(R.mipmap.icon_more);
        moreItem.setName("查看更多");
        moreItem.setId(-1);
        impl.bindData(new CardItem(moreItem));

        holder.gridLayout.addView(impl);
    }

}
