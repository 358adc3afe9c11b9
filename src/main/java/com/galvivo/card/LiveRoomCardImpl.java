/*
 * Shows one live room as a tile with a cover image, a name and a description, and opens that
 * room's live screen when the tile is tapped. bindData keeps the bound RespRoomWrapper.DataBean in
 * a field, and onClick hands that same object to ActivityLive.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.views.widgets.RectRelativeLayout;

import app.image.ImageLoader;

public class LiveRoomCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class RoomHolder {

        ImageView thumb;
        TextView nameView;
        TextView infoView;
        RectRelativeLayout wrapper;

        RoomHolder(View root) {
            this.thumb = (ImageView) root.findViewById(R.id.iv_thumb);
            wrapper = (RectRelativeLayout) root.findViewById(R.id.layout_wrapper);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            infoView = (TextView) root.findViewById(R.id.tv_info);
        }
    }

    public LiveRoomCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_room_card_impl;
    }

    private RespRoomWrapper.DataBean room;
    private RoomHolder holder;

    @Override
    protected void initView(View rootView) {
        holder = new RoomHolder(rootView);
        // The whole card is the click target, not just the thumbnail.
        this.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        // Requires a non-null DataBean payload, since its fields are read right away; the object
        // is also kept for onClick.
        this.room = (RespRoomWrapper.DataBean) data.getData();
        ImageLoader.load(holder.thumb, room.getImgCover());
        holder.nameView.setText(room.getName());
        holder.infoView.setText(room.getDes());
    }

    @Override
    public void onClick(View v) {
        // Passes the room stored by the most recent bindData.
        ActivityLive.startWithRoomData(getContext(), room);
    }
}
