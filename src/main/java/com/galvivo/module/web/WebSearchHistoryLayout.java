/*
 * Vertical list of past web searches with a fixed header and no footer when empty. initView
 * creates a MessageHandler and calls reloadHistory. reloadHistory starts a plain Thread whose run
 * loads entries from TagStore into history and posts a message. handleMessage then refreshes the
 * list, and parseData wraps each entry as a type-26 card. A click reported with 0 posts the
 * entry's keyword as a UrlEvent on the default EventBus, and every click reloads the history.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.model.WebSearchHistory;
import app.playrecord.TagStore;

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

import app.cards.CardFactoryProvider;

import app.events.UrlEvent;

public class WebSearchHistoryLayout extends BaseListLayout implements Runnable, MessageHandler.MessageCallback {

    /**
     * Created in initView; run posts to it from the worker thread, so reloadHistory needs initView
     * to have run first.
     */
    private MessageHandler handler;
    /**
     * Assigned by run on the worker thread and read by parseData once handleMessage triggers a
     * refresh.
     */
    private List<WebSearchHistory> history;

    public WebSearchHistoryLayout(Context context) {
        super(context);
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        handler = new MessageHandler(this);
        reloadHistory();
    }


    @Override
    public int getLayoutId() {
        return R.layout.web_search_history_layout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> result = new ArrayList<>();
        // The json argument is ignored; the cards come from the history list loaded in run.
        for (int i = 0; i < history.size(); i++) {
            CardItem item = new CardItem();
            item.setCardType(26);
            item.setData(history.get(i));
            result.add(item);
        }
        return result;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public boolean showFooterWhenEmpty() {
        // Unlike the home list, no footer is shown while the history is empty.
        return false;
    }

    @Override
    public void run() {
        // listTags(100) runs off the calling thread, and the empty message moves the refresh over
        // to handleMessage through the handler.
        history = TagStore.listTags(100);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void handleMessage(Message msg) {
        listHelper.refresh(null, true);
    }

    public void reloadHistory() {
        // Each call starts a new Thread; overlapping calls each assign history and post their own
        // refresh.
        new Thread(this).start();
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_web_history_header, null);
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView itemView) {
        super.onCardItemClick(position, data, itemView);
        // Only a click reported with 0 posts the keyword, which travels in the url field of the
        // UrlEvent.
        if (position == 0) {
            UrlEvent event = new UrlEvent(0);
            event.url = ((WebSearchHistory) data).getKeyword();
            EventBus.getDefault().post(event);
        }
        // Every click reloads the history from TagStore, whatever its position value.
        reloadHistory();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }
}
