/*
 * Builds a list of topic grids from app configuration rather than from bound data. readAttributes
 * takes the config key from the view's XML attributes. initView looks up a ConfigIndexTopics under
 * that key and adds one LiveRoomDynamicCardImpl for each topic marked open. refreshChildren later
 * asks every Refreshable child to reload its page.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.ConfigIndexTopics;

import app.utils.ConfigManager;
import app.list.Refreshable;

public class LiveRoomDynamicCardWrapImpl extends AbsCardItemView {

    private LinearLayout contentLayout;
    private String configKey;
    private ConfigIndexTopics config;

    public LiveRoomDynamicCardWrapImpl(Context context) {
        super(context);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        // With no attributes, configKey keeps its null default.
        if (attrs == null) return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.galvivo.bird.R.styleable.attrIds70);
        // The first entry of the styleable supplies the key that initView uses for its config
        // lookup.
        this.configKey = a.getString(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    protected void initView(View rootView) {
        this.contentLayout = rootView.findViewById(R.id.layout_content);
        // Relies on configKey having been read already; a missing config or topic list leaves the
        // layout empty, because the old children are cleared first.
        config = ConfigManager.getInstance().getConfig(this.configKey, ConfigIndexTopics.class, null);
        contentLayout.removeAllViews();
        if (this.config == null || this.config.getTopicList() == null) return;
        for (int i = 0; i < this.config.getTopicList().size(); i++) {
            // Closed topics are skipped, so there can be fewer children than topics.
            if (this.config.getTopicList().get(i).isOpen()) {
                LiveRoomDynamicCardImpl card = new LiveRoomDynamicCardImpl(getContext());
                card.setConfigKey(this.configKey);
                card.bindData(new CardItem(this.config.getTopicList().get(i)));
                contentLayout.addView(card);
            }
        }
    }

    public void refreshChildren() {
        // Before initView has run there is no layout and so nothing to refresh.
        if (this.contentLayout == null) return;

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (contentLayout.getChildAt(i) instanceof Refreshable) {
                ((Refreshable) contentLayout.getChildAt(i)).onRefresh();
            }
        }
    }

    /**
     * Content comes from configuration in initView, so the bound item is ignored.
     */
    @Override
    public void bindData(CardItem data) {

    }
}
