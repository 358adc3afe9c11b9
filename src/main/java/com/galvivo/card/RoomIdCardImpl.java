/*
 * Chat room tile for a grid of rooms, showing the room's video cover, name, episode, a lock icon
 * for password rooms, the owner's avatar, up to two member avatars and a count badge. bindData
 * sizes the tile from the screen width, then fills the views from a ChatRoomProto.ChatRoomVO that
 * it keeps in chatRoom for onClick. A tap requires a logged-in user. It then routes locked rooms
 * the user did not create to the room edit screen, and all other rooms to the room loading screen.
 * Data-change callbacks are accepted but ignored.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.room.detail.RoomEditActivity;
import com.galvivo.module.room.loading.RoomLoadingActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.util.List;

import app.utils.AppContext;
import app.list.DataListener;
import app.image.ImageLoader;
import com.galvivo.views.widgets.ToastUtils;

public class RoomIdCardImpl extends AbsCardItemView implements View.OnClickListener,
        DataListener, View.OnLongClickListener {
    public RoomIdCardViews views;
    public ChatRoomProto.ChatRoomVO chatRoom;

    public RoomIdCardImpl(Context context) {
        super(context);
    }

    public RoomIdCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomIdCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDataChanged(int i, Object data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_id_card_impl;
    }

    @Override
    protected void initView(View root) {
        views = new RoomIdCardViews(root);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // Unchecked cast of the item data. chatRoom is replaced on each bind, and onClick reads
        // whichever room was bound last.
        chatRoom = (ChatRoomProto.ChatRoomVO) item.getData();
        if (chatRoom.getHavePwd()){
            views.lock.setVisibility(VISIBLE);
        }else {
            views.lock.setVisibility(GONE);
        }
        // The size is recomputed on every bind from the screen width; see setPic.
        setPic(views.bgLayout);
        views.name.setText(String.format("\"%s\"房间", chatRoom.getRoomName()));
        views.episode.setText("第" + chatRoom.getVideoNum() + "集");
        ImageLoader.load(views.bg, chatRoom.getVideoCover());
        // All member avatars and the badge are hidden first, so a recycled tile never keeps
        // avatars from a previous room. The code below re-shows only what this room has.
        views.logo1.setVisibility(GONE);
        views.logo2.setVisibility(GONE);
        views.logoLayout.setVisibility(GONE);
        ImageLoader.loadRounded(views.logo, chatRoom.getUserHeadImg(), 12, R.mipmap.user_icon_default);
        // Members come from the first entry of the room's user list, and only when that entry
        // holds at least one user.
        if (chatRoom.getUserListCount() > 0 && !chatRoom.getUserList(0).getUserList().isEmpty()) {
            List<UserProto.UserVO> userList = chatRoom.getUserList(0).getUserList();
            // Only indexes 0 and 1 have an effect, so at most two avatars are filled. For example,
            // a list of five fills logo1 and logo2 only.
            for (int i = 0; i < userList.size(); i++) {
                if (i == 0) {
                    views.logo1.setVisibility(VISIBLE);
                    ImageLoader.loadWithPlaceholder(views.logo1, userList.get(0).getUserHeadImg(), R.mipmap.user_icon_default);
                }
                if (i == 1) {
                    views.logo2.setVisibility(VISIBLE);
                    ImageLoader.loadWithPlaceholder(views.logo2, userList.get(1).getUserHeadImg(), R.mipmap.user_icon_default);
                }
            }
            // The badge appears only when there are more members than the two avatar slots.
            if (userList.size() > 2) {
                views.logoLayout.setVisibility(VISIBLE);
                views.count.setText(""+(userList.size()+1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Not logged in: show the login prompt string and stop, so the room checks below never run
        // without a user.
        if(!UserProvider.getInstance().isLogin()){
            ToastUtils.show(AppContext.getString(R.string.login));
            return;
        }
        // Locked rooms ask for the password unless the current user created them
        if(chatRoom.getHavePwd() &&chatRoom.getCreatorId()!=UserProvider.getInstance().getUser().getUserId()){
            RoomEditActivity.start(getContext(), chatRoom.getVideoId(),chatRoom.getId(),false);
        }else {
            // Unlocked rooms, and locked rooms opened by their creator, go straight to the loading
            // screen with an empty string as the last argument.
            RoomLoadingActivity.Companion.start(this.getContext(), chatRoom.getVideoId(), chatRoom.getId(), "");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Reports any long press as handled without doing anything.
        return true;
    }

    static class RoomIdCardViews {
        MovieImageView bg;
        TextView name;
        TextView episode;
        ImageView logo,lock;
        ImageView logo1;
        ImageView logo2;
        ImageView logo3;
        RelativeLayout logoLayout;
        TextView count;
        RelativeLayout bgLayout;
        RoundFrameLayout thumb;

        RoomIdCardViews(View root) {
            bg = root.findViewById(R.id.iv_bg);
            name = root.findViewById(R.id.tv_name);
            episode = root.findViewById(R.id.tv_episode);
            logo = root.findViewById(R.id.logo);
            logo1 = root.findViewById(R.id.logo1);
            logo2 = root.findViewById(R.id.logo2);
            logo3 = root.findViewById(R.id.logo3);
            logoLayout = root.findViewById(R.id.logo_rl);
            count = root.findViewById(R.id.tv_count);
            lock = root.findViewById(R.id.iv_lock);
            thumb = root.findViewById(R.id.layout_thumb);
            bgLayout = root.findViewById(R.id.ll_bg);
        }
    }

    /**
     * Makes the given layout square, half the width left after the fixed margins and gap, and sets
     * its left margin to the gap. The params are cast to RelativeLayout.LayoutParams, so the
     * layout's parent must be a RelativeLayout.
     */
    public void setPic(RelativeLayout thumb) {
        // Physical screen width from the system resources, while the dip conversions below use
        // this view's display metrics.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Square size for two cards per row: screen width minus both side margins and the gap
        final int leftMarginPix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        final int rightMarginPix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        final int gapPix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources().getDisplayMetrics());
        final int visibilityWidth = screenWidth - leftMarginPix - rightMarginPix - gapPix;
        // Worked example at density 3 on a 1080 px screen: the margins take 48 + 48 and the gap
        // takes 18, leaving 966, so each tile is 483 px square. Integer division drops any odd
        // pixel.
        final int finalWidth = (visibilityWidth / 2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalWidth;
        thumb.setLayoutParams(layoutParams);

        // The same params object is fetched again; only leftMargin changes, set to the 6dp gap.
        RelativeLayout.LayoutParams layoutParamsPic = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
        layoutParamsPic.leftMargin = gapPix;
        thumb.setLayoutParams(layoutParamsPic);

    }
}
