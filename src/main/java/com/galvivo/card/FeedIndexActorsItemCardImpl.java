/*
 * Shows one actor as a list card, with a thumbnail and a name, and opens a related screen when
 * tapped. initView finds the two child views and makes the whole card its own click listener, so
 * it must run before bindData. bindData keeps the card item's ConfigItem in actor, and onClick
 * reads that stored item.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.request.net.data.ConfigList;

import java.util.HashMap;

import app.image.ImageLoader;

public class FeedIndexActorsItemCardImpl extends AbsCardItemView implements View.OnClickListener {


    ImageView thumbView;
    TextView nameView;

    private ConfigList.ConfigItem actor;

    public FeedIndexActorsItemCardImpl(Context context) {
        super(context);
    }

    public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_actors_card_item;
    }

    @Override
    protected void initView(View itemView) {
        thumbView = itemView.findViewById(R.id.iv_thumb);
        nameView = itemView.findViewById(R.id.tv_name);
        this.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem cardItem) {
        // The cast expects cardItem.data to be a ConfigItem and throws ClassCastException for any
        // other type.
        actor = (ConfigList.ConfigItem) cardItem.data;
        if (actor.getCover() != null) {
            // Padding is reset because a reused card may still carry the 10-step inset from an
            // earlier cover-less actor.
            thumbView.setPadding(0, 0, 0, 0);
            ImageLoader.loadWithPlaceholder(thumbView, actor.getCover(), R.mipmap.user_icon_default);
        } else {
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbView.setPadding(10 * dp, 10 * dp, 10 * dp, 10 * dp);
            // A coverRes of 0 means no icon was given, so the default user drawable is shown
            // instead.
            ImageLoader.loadResourceImage(thumbView, actor.getCoverRes() != 0 ? actor.getCoverRes() : R.drawable.user_icon_default);
        }
        nameView.setText(actor.getName());
    }

    @Override
    public void onClick(View v) {
        // id -1 marks the "more" entry
        if (actor.getId() == -1) {
            ActivityTagsAndActors.start(getContext(), 0);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The filter screen gets the actor's display name under the key searchActor, not the actor
        // id.
        params.put("searchActor", actor.getName());
        ActivityFilter.start(getContext(), 4, params);
    }
}
