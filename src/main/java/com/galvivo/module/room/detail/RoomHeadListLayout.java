/*
 * Shows a horizontal strip of the users currently in the room, plus a settings button that opens
 * the room manager dialog. Joins and exits arrive as sticky UserEvent and UserExitEvent; each
 * handler applies the change, then clears the sticky event. Every add or remove posts
 * OnlineCountEvent with the list size as both the online and total counts. EventBus registration
 * lasts from window attachment to detachment.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.UserProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.views.RoomManagerDialog;

import app.cards.CardFactoryProvider;

import com.galvivo.module.room.RoomSessionManager;

import app.utils.AppContext;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.OnlineCountEvent;

import skin.SkinManager;

import app.events.UserEvent;
import app.events.UserExitEvent;

public class RoomHeadListLayout extends BaseLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;
    private TextView nameText;
    /**
     * Public so the chat layout can hide or show it.
     */
    public ImageView settingButton;
    private HeadListCardListener headListener;

    public RoomHeadListLayout(Context context) {
        super(context);
    }

    public RoomHeadListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomHeadListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view_online);
        nameText = findViewById(R.id.tv_name);
        settingButton = findViewById(R.id.iv_room_setting);
        settingButton.setOnClickListener(this);
        EngineerFileLog.log("ChatRoomProto", "---1111-"+settingButton.hashCode());

        adapter = new RecyclerListAdapter(recyclerView.getContext());
        // Starts from an empty list so only users reported through events appear.
        adapter.getItems().clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCardFactory(CardFactoryProvider.getInstance());
        headListener = new HeadListCardListener(adapter);

        adapter.setBaseListInterface(headListener);
    }


    /**
     * Tints the settings icon with the skin's main button colour, keeping its shape through
     * SRC_IN; safe to call before initViews.
     */
    public void refreshSkinColor() {
        if (settingButton != null) {
            // 更新 settingButton 的颜色滤镜，使其符合当前皮肤颜色
            settingButton.getDrawable().setColorFilter(
                    SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_main_btn_color),
                    PorterDuff.Mode.SRC_IN
            );
        }
    }

    /**
     * Removes cards whose UserVO id matches uId, refreshing the list after each removal; every
     * card's data must be a UserVO. The count event is posted even when no user matched.
     */
    public void removeUser(long uId) {
        for (int i = 0; i < adapter.getItems().size(); i++) {

            if (((UserProto.UserVO) adapter.getItems().get(i).data).getUserId() == uId) {
                adapter.getItems().remove(adapter.getItems().get(i));
                adapter.notifyDataSetChanged();
            }
        }
        EventBus.getDefault().post(new OnlineCountEvent(adapter.getItemCount(),adapter.getItemCount()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_head_list_layout;
    }

    /**
     * Registering on attach delivers any sticky user events posted earlier at that moment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_room_setting) {
            RoomManagerDialog.showRoomManager(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The sticky event is cleared after it is applied, so a later registration does not replay the
     * exit.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoveEvent(UserExitEvent event) {
        removeUser(event.userId);
        EventBus.getDefault().removeStickyEvent(UserExitEvent.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UserEvent event) {
        setDataUpdate(event.user);
        EventBus.getDefault().removeStickyEvent(UserEvent.class);
    }

    /**
     * Ignores a user already in the list, matched by id. The room creator is inserted first and
     * everyone else appended, with view type 66. For example, with [A, B] listed, creator C
     * joining gives [C, A, B] and posts counts (3, 3). Requires RoomSessionManager.roomInfo to be
     * set.
     */
    public void setDataUpdate(UserProto.UserVO userVo) {
        List<CardItem> items = adapter.getItems();
        for (CardItem user : items) {
            if (((UserProto.UserVO) user.getData()).getUserId() == userVo.getUserId()) {
                return;
            }
        }

        CardItem item = new CardItem(66, userVo);
        if (userVo.getUserId() == RoomSessionManager.getInstance().roomInfo.getCreatorId()){
            adapter.getItems().add(0,item);
        }else  adapter.getItems().add(item);
        EventBus.getDefault().post(new OnlineCountEvent(adapter.getItemCount(),adapter.getItemCount()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds nothing beyond the base click handling; the adapter is kept but not used.
     */
    static class HeadListCardListener extends SimpleBaseListInterfaceImpl {
        private final RecyclerListAdapter adapter;

        public HeadListCardListener(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCardItemClick(int position, Object data, AbsCardItemView absCardItemView) {
            super.onCardItemClick(position, data, absCardItemView);
        }
    }
}
