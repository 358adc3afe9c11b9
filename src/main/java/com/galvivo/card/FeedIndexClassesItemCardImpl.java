/*
 * Shows one category tag as an image and a name bound from a ConfigList.ConfigItem, and opens
 * ActivityFilter searching by that tag when tapped. bindData keeps the item for onClick, which
 * sends the tag's name as the searchTag parameter.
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
import com.galvivo.request.net.data.ConfigList;

import java.util.HashMap;

import app.image.ImageLoader;

public class FeedIndexClassesItemCardImpl extends AbsCardItemView implements View.OnClickListener {


    ImageView thumbView;
    TextView nameView;

    private ConfigList.ConfigItem tag;

    public FeedIndexClassesItemCardImpl(Context context) {
        super(context);
    }

    public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_classes_card_item;
    }

    @Override
    protected void initView(View itemView) {
        thumbView = itemView.findViewById(R.id.iv_thumb);
        nameView = itemView.findViewById(R.id.tv_name);
        // The whole item view is the click target.
        this.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem cardItem) {
        // The data is cast without a check, so the card item must carry a ConfigList.ConfigItem.
        tag = (ConfigList.ConfigItem) cardItem.data;
        // A null cover skips loading, so the image keeps whatever it showed before.
        if (tag.getCover() != null) {
            ImageLoader.load(thumbView, tag.getCover());
        }
        nameView.setText(tag.getName());
    }

    @Override
    public void onClick(View v) {
        // Passes 3 and a map holding only searchTag, set to the tag's display name.
        HashMap<String, String> params = new HashMap<>();
        params.put("searchTag", tag.getName());
        ActivityFilter.start(getContext(), 3, params);
    }
}
