/*
 * Shows one category as a card with its name and cover image, and on tap opens the filter screen
 * for that category. bindData keeps the CardItem so that onClick can read the CategoryItem back
 * from it. The click listener is set on the inflated root view in initView.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.ActivityFilter;
import com.galvivo.request.net.data.CategoryItem;
import com.galvivo.views.MovieImageView;

import java.util.HashMap;

import app.image.ImageLoader;

public class ChannelItemCardImpl extends AbsCardItemView implements View.OnClickListener {
    public ChannelItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChannelItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_item_card_impl;
    }

    private ChannelViews views;

    @Override
    protected void initView(View view) {
        views = new ChannelViews(view);
        view.setOnClickListener(this);
    }

    private CardItem item;

    @Override
    public void bindData(CardItem cardItem) {
        item = cardItem;

        // Reads the public data field directly and casts it, so the item must carry a
        // CategoryItem.
        CategoryItem bean = (CategoryItem) cardItem.data;
        views.name.setText(bean.getName());
        ImageLoader.load(views.thumb, bean.getCover());
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the first bindData are ignored.
        if (this.item == null) {
            return;
        }

        CategoryItem bean = (CategoryItem) item.data;
        HashMap params = new HashMap<>();
        // The id is sent as a string under the key typeId, so id 12 becomes "12", and
        // ActivityFilter.start receives 1 as its second argument.
        params.put("typeId", bean.getId() + "");
        ActivityFilter.start(getContext(), 1, params);
    }

    static class ChannelViews {
        MovieImageView thumb;
        TextView name;
        ChannelViews(View root) {
            thumb = root.findViewById(R.id.iv_thumb);
            name = root.findViewById(R.id.tv_name);
        }
    }

}
