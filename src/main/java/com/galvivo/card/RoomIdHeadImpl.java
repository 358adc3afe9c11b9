/*
 * Avatar cell for a room's online-member list, showing the user's head image and a badge for the
 * room creator. bindData takes a UserProto.UserVO from the card item and compares its id with the
 * creator id held by the RoomSessionManager singleton. The session's roomInfo must therefore be
 * set before any cell binds. Clicks and long presses are accepted but do nothing, and data-change
 * callbacks are ignored.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.base.model.proto.UserProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.widgets.CustomRoundImageView;

import com.galvivo.module.room.RoomSessionManager;
import app.list.DataListener;
import app.image.ImageLoader;

public class RoomIdHeadImpl extends AbsCardItemView implements View.OnClickListener,
        DataListener, View.OnLongClickListener {
    public RoomIdHeadViews views;
    public UserProto.UserVO user;

    public RoomIdHeadImpl(Context context) {
        super(context);
    }

    public RoomIdHeadImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomIdHeadImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDataChanged(int i, Object data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_online_number;
    }

    @Override
    protected void initView(View root) {
        views = new RoomIdHeadViews(root);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // Unchecked cast of the item data to a user; it is kept in the public user field.
        user = (UserProto.UserVO) item.getData();
        ImageLoader.loadWithPlaceholder(views.avatar, user.getUserHeadImg(), R.mipmap.user_icon_default);
        // Mark the room's creator
        if (user.getUserId() != RoomSessionManager.getInstance().roomInfo.getCreatorId()) {
            // The badge is set in both branches, so a recycled cell never keeps the creator mark
            // of a previous user.
            views.master.setVisibility(GONE);
        } else {
            views.master.setVisibility(VISIBLE);
        }
    }

    /**
     * Registered as the click listener in initView but has no body, so a tap on the cell has no
     * effect.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    static class RoomIdHeadViews {
        CustomRoundImageView avatar;
        ImageView master;

        RoomIdHeadViews(View root) {
            avatar = root.findViewById(R.id.ic_online);
            master = root.findViewById(R.id.iv_master);
        }
    }
}
