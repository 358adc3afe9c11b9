/*
 * Shows one carousel image and opens a live room when it is tapped. bindData loads the item's
 * image into the thumbnail and stores the item's link string as the thumbnail's tag. onClick reads
 * that tag back, takes its first comma-separated field as an integer room id and starts
 * ActivityLive with it.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.request.net.data.CarouselData;
import com.galvivo.views.RoundCoverLayout;

import app.image.ImageLoader;

public class LiveCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {

    protected int position = -1;

    static class ImageHolder {

        ImageView thumb;
        RoundCoverLayout coverLayout;

        ImageHolder(View root) {
            thumb = (ImageView) root.findViewById(R.id.iv_thumb);
            coverLayout = (RoundCoverLayout) root.findViewById(R.id.layout_thumb);
        }
    }

    public LiveCarouseImageCardImpl(Context context) {
        super(context);
    }

    public LiveCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LiveCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageHolder holder;

    @Override
    protected int getLayoutId() {
        return R.layout.carouse_image_view_impl;
    }


    @Override
    protected void initView(View rootView) {
        holder = new ImageHolder(rootView);
        // Only the thumbnail gets the listener, so taps elsewhere on the card do nothing; onClick
        // depends on the tag that bindData puts on this same view.
        holder.thumb.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        // A missing item or payload returns early and leaves the previous image and tag in place.
        if (data == null || data.getData() == null) {
            return;
        }
        CarouselData.CarouselItem item = (CarouselData.CarouselItem) data.getData();
        if (item == null) return;
        ImageLoader.loadWithPlaceholder(holder.thumb, item.getImage(), R.color.color_bg);
        // The link reaches onClick through the view tag; a null or empty link makes onClick return
        // without opening anything.
        holder.thumb.setTag(item.getLink());
        holder.coverLayout.setDramaBean(null);

    }

    @Override
    public void onClick(View v) {
        String data = (String) v.getTag();
        if (TextUtils.isEmpty(data)) return;
        try {
            // the tag starts with the room id
            String[] arr = data.split(",");
            // For example, "42,abc" opens room 42, while "abc" makes parseInt throw
            // NumberFormatException, which the catch below only prints.
            ActivityLive.startWithRoomId(getContext(), Integer.parseInt(arr[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
