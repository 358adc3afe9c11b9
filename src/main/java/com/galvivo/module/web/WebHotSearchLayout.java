/*
 * Horizontal two-row grid of hot-search words. initView reads the word list from ConfigManager
 * under a config key, with AppConfig.getRecommendedGenres as the default argument. It then
 * refreshes the list so that parseData builds one type-27 card per word. A click reported with 0
 * posts the word as a UrlEvent on the default EventBus and passes it to the listener set with
 * setOnItemClickListener.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.cards.CardFactoryProvider;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.request.utils.AppConfig;

import app.utils.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.events.UrlEvent;

public class WebHotSearchLayout extends BaseListLayout {


    private List<String> hotWords;
    private ItemClickListener itemClickListener;

    public WebHotSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchLayout(Context context) {
        super(context);
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // hotWords must be set before the refresh, because parseData reads it.
        hotWords = ConfigManager.getInstance().getList("config.web.hotkey", String.class, AppConfig.getRecommendedGenres());
        listHelper.refresh(null, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_hot_search_layout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // With HORIZONTAL orientation the span count of 2 is the number of rows, and the grid
        // scrolls sideways.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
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
        // The json argument is ignored; each configured word becomes one card.
        for (int i = 0; i < hotWords.size(); i++) {
            CardItem item = new CardItem(27, hotWords.get(i));
            result.add(item);
        }
        return result;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView itemView) {
        super.onCardItemClick(position, data, itemView);
        // Only a click reported with 0 is acted on. The word goes to EventBus subscribers first
        // and then to the listener, if one is set.
        if (position == 0) {
            UrlEvent event = new UrlEvent(0);
            event.url = (String) data;
            EventBus.getDefault().post(event);
            if (itemClickListener != null)
                itemClickListener.onItemClick(event.url);
        }
    }

    /**
     * Receives the clicked word; WebHomeLayout opens it with ActivityWeb.startWithUrl.
     */
    public interface ItemClickListener {
        void onItemClick(String url);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
