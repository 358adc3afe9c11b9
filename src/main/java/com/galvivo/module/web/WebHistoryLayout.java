/*
 * Lists recent browsing records as cards. loadHistory reads the store on a new thread into
 * historyItems, then posts a message, and the handler runs the list helper's refresh. parseData
 * wraps each loaded record as a type-24 card. A card event of type 0 posts a UrlEvent with the
 * site URL over EventBus for the web fragment to load, and every card event reloads the list.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;

import java.util.ArrayList;
import java.util.List;

import thread.util.MessageHandler;

import org.greenrobot.eventbus.EventBus;

import app.db.model.WebFavoriteAlt;

import app.events.UrlEvent;

import app.playrecord.RecentRecordStore;
import app.cards.CardFactoryProvider;

public class WebHistoryLayout extends BaseListLayout implements Runnable, MessageHandler.MessageCallback {

    private MessageHandler handler;
    private List<WebFavoriteAlt> historyItems;

    public WebHistoryLayout(Context context) {
        super(context);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // The handler must exist before loadHistory, since the worker thread posts to it when
        // done.
        handler = new MessageHandler(this);
        loadHistory();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItem> parseData(String path) {
        List<CardItem> results = new ArrayList<>();
        // run() sets historyItems before it sends the refresh message, so a refresh started from
        // the handler reads a filled list.
        for (int i = 0; i < historyItems.size(); i++) {
            CardItem cardItem = new CardItem();
            cardItem.setCardType(24);
            cardItem.setData(historyItems.get(i));
            results.add(cardItem);
        }
        return results;
    }

    @Override
    public void onCardItemClick(int type, Object data, AbsCardItemView cardItemView) {
        super.onCardItemClick(type, data, cardItemView);
        // The event carries type 0, the only type FragmentWeb.onWebEvent loads.
        if (type == 0) {
            UrlEvent event = new UrlEvent(0);
            event.url = ((WebFavoriteAlt) data).getSiteUrl();
            EventBus.getDefault().post(event);
        }
        // Runs for every event type, not only type 0.
        loadHistory();
    }

    // Loads the latest history entries off the main thread
    @Override
    public void run() {
        // Runs on the thread started by loadHistory and passes 100 as the limit.
        historyItems = RecentRecordStore.listRecent(100);
        // handleMessage ignores what, so any message triggers the refresh; posting hands the UI
        // update back to the handler.
        handler.sendEmptyMessage(-1);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public String getRequestUrl() {
        // No remote URL, matching the REQUEST_LOCAL request type.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_history_layout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    public void loadHistory() {
        // Each call starts a new thread, and each one overwrites historyItems when it finishes.
        new Thread(this).start();
    }

    @Override
    public void handleMessage(Message message) {
        listHelper.refresh(null, true);
    }
}
