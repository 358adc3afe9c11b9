/*
 * Renders one configured topic as a titled grid of live room tiles that the user can page through
 * with a refresh button. bindData stores the topic, replaces the grid and sets the page size to
 * two tiles per configured line. onRefresh asks RoomApiClient for the current page of the topic's
 * comma-separated room list and, on success, replaces the grid's tiles with LiveRoomCardImpl
 * views. The loading flag is set before each request and cleared in both callbacks, and the card
 * hides itself when the topic is empty or a request fails.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.ConfigIndexTopics;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.list.Refreshable;

public class LiveRoomDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, Refreshable {

    static class DynamicHolder {

        TextView title;
        TextView refreshButton;
        FrameLayout gridContainer;

        DynamicHolder(View root) {
            title = root.findViewById(R.id.tv_title);
            refreshButton = root.findViewById(R.id.tv_refresh);
            gridContainer = root.findViewById(R.id.layout_wrapper);
        }
    }


    private DynamicHolder holder;
    private CustomGridView gridView;

    public LiveRoomDynamicCardImpl(Context context) {
        super(context);
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_grid_dynamic_card_impl;
    }

    private ConfigIndexTopics.TopicListBean topic;
    /**
     * Tiles per page; it starts at 6 and bindData replaces it with maxLines * 2, so 3 lines give 6
     * tiles.
     */
    private int pageSize = 6;
    private int page = 1;
    /**
     * True while a page request is in flight; onClick ignores taps until a callback clears it.
     */
    private boolean loading = false;
    private String configKey;

    @Override
    protected void initView(View rootView) {
        this.holder = new DynamicHolder(rootView);
        holder.refreshButton.setOnClickListener(this);
        // If no topic is bound yet, onRefresh returns at its first check; the card then stays
        // hidden until bindData or a successful load shows it.
        this.onRefresh();
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                if (loading)
                    return;
                // Moves to the next page; onRefresh wraps it back to 1 once it passes the last
                // page.
                page++;
                onRefresh();
                break;
        }
    }

    private void addCards(List<RespRoomWrapper.DataBean> list) {
        // Needs the grid created by bindData; old tiles are removed first, so only the latest page
        // is shown.
        gridView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LiveRoomCardImpl room = new LiveRoomCardImpl(getContext());

            room.bindData(new CardItem(list.get(i)));

            gridView.addView(room);
        }
    }

    @Override
    public void onRefresh() {
        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {
            return;
        }

        Map<String, String> param = new HashMap<>();

        // wrap back to the first page once past the last one
        if (this.topic.getList() != null) {
            // The page count is the id count divided by pageSize, rounded up. With 7 ids and
            // pageSize 6 there are 2 pages, so page 3 resets to 1; 12 ids also give exactly 2
            // pages.
            int count = (this.topic.getList().split(",")).length;
            if (this.page > count / this.pageSize + (count % this.pageSize == 0 ? 0 : 1))
                this.page = 1;
        } else {
            this.page = 1;
        }
        loading = true;

        RoomApiClient.getInstance()
                .getRoomsPage(this.page, pageSize, this.topic.getList(), new SubscriberAdapter<List<RespRoomWrapper.DataBean>>() {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // A failed request hides the whole card and releases the loading guard so
                        // another refresh can start.
                        setVisibility(GONE);
                        loading = false;
                    }

                    @Override
                    public void onNext(List<RespRoomWrapper.DataBean> generalCards) {
                        super.onNext(generalCards);
                        loading = false;
                        // A null result keeps the current tiles and visibility.
                        if (generalCards == null) return;

                        addCards(generalCards);

                        setVisibility(VISIBLE);

                    }
                });

    }

    @Override
    public void bindData(CardItem data) {
        topic = (ConfigIndexTopics.TopicListBean) data.getData();
        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        holder.title.setText(topic.getName());

        // Rebinding replaces the grid instead of reusing it, so tiles from a previous topic are
        // dropped.
        if (gridView != null)
            holder.gridContainer.removeView(gridView);
        gridView = new CustomGridView(getContext());
        gridView.setGridRate(0.82f);
        gridView.setRawCount(2);
        // Uses the same factor 2 that was passed to setRawCount above.
        pageSize = topic.getMaxLines() * 2;

        holder.gridContainer.addView(gridView);

        // bindData starts no request; tiles appear only after an onRefresh call loads them.
        setVisibility(VISIBLE);

    }

    public void setConfigKey(String key) {
        this.configKey = key;
    }
}
