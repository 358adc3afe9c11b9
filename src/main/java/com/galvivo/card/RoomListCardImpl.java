/*
 * Renders one chat room as a list card. The layout comes from getLayoutId, initView looks up the
 * child views once and keeps them in a Holder, and each bindData call reads a
 * ChatRoomProto.ChatRoomVO from the card item and writes its online count, cover image and room
 * name into those cached views.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

import app.image.ImageLoader;

public class RoomListCardImpl extends AbsCardItemView implements View.OnClickListener {

    private Holder holder;
    private ChatRoomProto.ChatRoomVO room;

    public RoomListCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_room_item;
    }

    @Override
    protected void initView(View root) {
        holder = new RoomListCardImpl.Holder(root);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // The item's data must be a ChatRoomVO, or the cast throws a ClassCastException. The count
        // label appends 人 to the number, so 35 online shows as "35人".
        room = (ChatRoomProto.ChatRoomVO) item.getData();
        holder.countView.setText(room.getOnlineNumber() + "人");
        ImageLoader.load(holder.coverView, room.getVideoCover());
        holder.titleView.setText(room.getRoomName());
    }

    @Override
    public void onClick(View v) {
    }

    static class Holder {
        TextView countView;
        ImageView coverView;
        TextView titleView;
        ImageView avatarView;


        Holder(View root) {
            countView = root.findViewById(R.id.tv_count);
            coverView = root.findViewById(R.id.iv_bg);
            titleView = root.findViewById(R.id.tv_title);
            avatarView = root.findViewById(R.id.iv_avatar);
        }
    }
}
