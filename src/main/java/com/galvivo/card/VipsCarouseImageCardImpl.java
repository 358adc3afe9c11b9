/*
 * Shows one carousel item (image, title and description) and opens the play detail page for the
 * first video id in the item's comma-separated id list. bindData parses that id and registers the
 * click listener only after the parse succeeds. Nothing is bound when the item is null or has an
 * empty id list.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.CarouselData;
import app.image.ImageLoader;

public class VipsCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {

    private VipsCarouseHolder holder;
    /**
     * Stays -1 until a bind parses an id. onClick passes whatever value is stored.
     */
    public int videoId = -1;

    public VipsCarouseImageCardImpl(Context context) {
        super(context);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_carouse_image_view_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new VipsCarouseHolder(view);
    }

    @Override
    public void bindData(CardItem bean) {
        // A null item, null data or an empty id string returns before any view is touched.
        if (bean == null || bean.getData() == null) return;

        CarouselData.Item item = (CarouselData.Item) bean.getData();
        if (TextUtils.isEmpty(item.getVideoIds())) return;


        // For ids "12,34", the card opens 12. A value such as "abc" throws NumberFormatException,
        // which is caught below, so the image, texts and listener are not set in that bind.
        try {
            // Only the first of the comma-separated ids is opened
            videoId = Integer.parseInt(item.getVideoIds().split(",")[0]);
            // The image is loaded only for a non-null URL. The text fields are set either way.
            if (item.getImageUrl() != null)
                ImageLoader.load(holder.thumb, item.getImageUrl());
            holder.nameText.setText(item.getTitle());
            holder.descText.setText(item.getDescription());
            setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Opens the detail page for the id parsed by the last successful bind.
        PlayDetailActvity.start(getContext(), videoId);
    }

    static class VipsCarouseHolder {

        ImageView thumb;
        TextView nameText;
        TextView descText;
        LinearLayout titleLayout;


        VipsCarouseHolder(View view) {

            thumb = view.findViewById(R.id.iv_thumb);
            nameText = view.findViewById(R.id.tv_name);
            descText = view.findViewById(R.id.tv_des);
            titleLayout = view.findViewById(R.id.layout_title);

        }
    }

}
