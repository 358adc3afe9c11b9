/*
 * Shows the public rooms for a drama in a horizontal list with 16dp spacing, titles that name the
 * drama, and a create-room button that opens RoomCreateActivity with the current drama as "data".
 * setData supplies the drama and setDataList appends room cards; both use views from initViews, so
 * they must come after it. Card clicks go to MoreEpisodeCardListener, which keeps one selected
 * episode card and reports each new selection.
 */
package com.galvivo.module.room.detail;

import app.utils.ActivityNavigator;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.views.LineItemRoomDecoration;

import app.cards.CardFactoryProvider;

import app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.events.EpisodeSelectedEvent;

/**
 * 更多公开房间
 */
public class RoomMoreListLayout extends BaseLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;
    private TextView nameText;
    private TextView roomNameText;
    private int pageSize = 20;
    private int pageOffset = 0;
    /**
     * Null until setData; passed unchanged to the create-room screen.
     */
    private DramaBean drama;
    private ArrayList<ChatRoomProto.ChatRoomVO> rooms = new ArrayList<>();
    private MoreEpisodeCardListener episodeListener;

    public RoomMoreListLayout(Context context) {
        super(context);
    }

    public RoomMoreListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMoreListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view_room);
        nameText = findViewById(R.id.tv_name);

        adapter = new RecyclerListAdapter(recyclerView.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCardFactory(CardFactoryProvider.getInstance());
        // Converts 16dp to pixels for the gap between cards on this device.
        recyclerView.addItemDecoration(new LineItemRoomDecoration(DensityUtil.dpToPx(AppContext.getContext(), 16)));
        findViewById(R.id.tv_create_room).setOnClickListener(this);
        roomNameText = findViewById(R.id.tv_room_name);
        episodeListener = new MoreEpisodeCardListener(adapter);
        adapter.setBaseListInterface(episodeListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_more_list_layout;
    }

    /**
     * If setData was never called, the create screen receives a null "data" extra.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_room) {
            Intent intent = new Intent(getContext(), RoomCreateActivity.class);
            intent.putExtra("data", drama);
            ActivityNavigator.startActivity(getContext(),intent);
        }
    }

    /**
     * A null drama leaves the name empty in both titles; a drama named X reads "邀请大家看【X】" and
     * "【X】的公开房间".
     */
    public void setData(DramaBean data) {
        this.drama = data;
        nameText.setText("邀请大家看【" + (drama != null ? drama.getName() : "") + "】");
        roomNameText.setText("【" + (drama != null ? drama.getName() : "") + "】的公开房间");
    }

    /**
     * Appends without clearing, so repeated calls add to the rooms already shown.
     */
    public void setDataList(List<CardItem> items) {
        adapter.appendItems(items);
        adapter.notifyDataChanged();
    }

    /**
     * Remembers the single selected episode card so only one is marked at a time.
     */
    static class MoreEpisodeCardListener extends SimpleBaseListInterfaceImpl {
        private final RecyclerListAdapter adapter;
        private CardItem selectedItem;

        public MoreEpisodeCardListener(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Clicks on non-episode cards only reach the base handler. Clicking the selected card
         * again does nothing. Otherwise the previous card is deselected and its row redrawn at its
         * stored position, then EpisodeSelectedEvent is posted with the new card's DramaVideosBean
         * and 0.
         */
        @Override
        public void onCardItemClick(int position, Object data, AbsCardItemView absCardItemView) {
            super.onCardItemClick(position, data, absCardItemView);
            if (adapter == null) return;
            if (absCardItemView instanceof EpisodeSelectorCardImpl) {
                CardItem newItem = ((EpisodeSelectorCardImpl) absCardItemView).getItemData();
                if (newItem == selectedItem) {
                    return;
                }
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    adapter.updateItem(selectedItem.position);
                }
                selectedItem = newItem;
                EventBus.getDefault().post(new EpisodeSelectedEvent((DramaVideosBean) newItem.data, 0));
            }
        }
    }
}
