/*
 * Hosts a horizontally scrolling card list for a live room detail screen, built on BaseListLayout
 * with refresh and load-more turned off and auto-loading on. parseData turns the JSON response
 * into cards of one fixed type. onDataChanged with request id 0 and card event 0 reload page 1
 * after setting refreshRequested, so the following getRequestParams call adds a refreshCache
 * timestamp. Clicks on the close and setting ids either post a RoomCloseEvent or open the room
 * manager dialog, and setData stores the chat room and hides the header's setting button.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListLayout;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.module.room.detail.RoomHeadListLayout;
import com.galvivo.request.net.data.CardListData;
import com.galvivo.views.RoomManagerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.utils.JsonParser;
import app.list.DataListener;
import app.events.RoomCloseEvent;
import app.cards.CardFactoryProvider;

public class LiveDetailLayout extends BaseListLayout
        implements
        View.OnClickListener,
        DataListener {

    private ViewGroup headerView;
    private ImageView footerImage;

    private ChatRoomProto.ChatRoomVO chatRoom;
    public RoomHeadListLayout headList;

    public LiveDetailLayout(Context context) {
        super(context);
    }

    public LiveDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void initView() {
        // headList must be found here before setData runs, because setData dereferences it without
        // a check.
        headList = (RoomHeadListLayout) findViewById(R.id.head_top);
        setOnClickListener(this);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public List<CardItem> parseData(String json) {
        // A null parse result or a null list yields an empty list; otherwise each entry becomes a
        // CardItem of type 29 wrapping the raw list element.
        List<CardItem> list = new ArrayList<>();
        CardListData data = JsonParser.getInstance().fromJson(json, CardListData.class);
        if (data != null && data.getList() != null) {
            for (int i = 0; i < data.getList().size(); i++) {
                list.add(new CardItem(29, data.getList().get(i)));
            }
        }
        return list;
    }

    private void reloadData(View view) {
        // Switches the state layout to loading before asking for page 1 again.
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    public static void handleStateView(final LiveDetailLayout list, View view) {
        // Static entry point that lets outside code trigger the private reloadData; the view
        // argument is passed through.
        list.reloadData(view);
    }

    /**
     * One-shot flag: set just before loadPage(1, true) by onDataChanged and onCardItemClick, then
     * read and cleared by getRequestParams.
     */
    private boolean refreshRequested = false;

    @Override
    public void onDataChanged(int requestId, Object data) {
        if (requestId == 0) {
            refreshRequested = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onRequestError(int requestId, Throwable error) {
        // Only request ids 0 and 1 switch the state layout to its error view; other ids are
        // ignored.
        if (requestId == 0 || requestId == 1) {
            listHelper.stateLayout.showError(new LiveDetailLayoutListener(this));
        }
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public View getFooterView() {
        // A new ImageView is built on every call, unlike the header, which is inflated once and
        // reused.
        footerImage = new ImageView(getContext());
        footerImage.setImageResource(R.mipmap.icon_add);
        return footerImage;
    }

    @Override
    public View getHeaderView() {
        if (headerView == null) {
            headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.card_room_headerview, null);
        }
        return headerView;

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_detail_card_impl;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Horizontal and not reversed, so the cards sit side by side in one row.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    private Map<String, String> requestParams;

    @Override
    public Map<String, String> getRequestParams() {
        // The map is created once and reused, so a key from an earlier call stays until it is
        // removed; that is why refreshCache is removed when no refresh was requested. With the
        // flag set, a call at time t adds refreshCache=t, and the reset below makes the next call
        // drop it again.
        if (requestParams == null) requestParams = new HashMap<>();
        if (this.refreshRequested) {
            requestParams.put("refreshCache", "" + System.currentTimeMillis());
        } else {
            requestParams.remove("refreshCache");
        }
        refreshRequested = false;
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return "null";
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than iv_close and iv_setting do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                EventBus.getDefault().post(new RoomCloseEvent(false));
                break;
            case R.id.iv_setting:
                RoomManagerDialog.showRoomManager(getContext());
                break;
        }

    }

    @Override
    public void onCardItemClick(int event, Object data, AbsCardItemView card) {
        // The base handling runs first; event 0 then forces a cache-busting reload of page 1, the
        // same as onDataChanged with request id 0.
        super.onCardItemClick(event, data, card);
        switch (event) {
            case 0:
                refreshRequested = true;
                listHelper.loadPage(1, true);
                break;
        }
    }

    public void setData(ChatRoomProto.ChatRoomVO chatRoom) {
        this.chatRoom = chatRoom;
        // The log records the setting button's hash code just before the button is hidden.
        EngineerFileLog.log("ChatRoomProto", "----" + headList.settingButton.hashCode());
        headList.settingButton.setVisibility(GONE);
    }

}
