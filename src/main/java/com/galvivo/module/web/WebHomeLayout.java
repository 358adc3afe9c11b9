/*
 * Home list for the web section. Its header holds timer and date views, a fixed grid card, a
 * search bar and hot-search words; below it is one card per recent WebFavorite and a footer that
 * opens an add-favorite dialog. reloadData starts a plain Thread whose run loads RecentItemStore
 * entries into items and posts a message. handleMessage then calls listHelper.refresh, and
 * parseData wraps items as type-25 cards. Clicks on the search bar or a hot word open ActivityWeb;
 * favorite clicks go to the listener given to setOnItemClickListener.
 */
package com.galvivo.module.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.CardFactoryProvider;
import app.db.model.WebFavorite;
import app.playrecord.RecentItemStore;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.views.FavoriteAddDialog;

import java.util.ArrayList;
import java.util.List;

import thread.util.MessageHandler;

public class WebHomeLayout extends BaseListLayout implements Runnable, MessageHandler.MessageCallback, View.OnClickListener {
    /**
     * Assigned by run on the worker thread and read by parseData once handleMessage triggers a
     * refresh.
     */
    private List<WebFavorite> items;
    private HeaderHolder header;
    private MessageHandler handler;
    private WebGridCardImpl.WebGridItemClickListener itemClickListener;


    public WebHomeLayout(Context context) {
        super(context);
    }

    public WebHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the header's child views once, so later code can reach them without repeated
     * findViewById calls.
     */
    class HeaderHolder {
        CustomTimerView timer;
        CustomDateView date;
        WebGridCardImpl card;
        TextView title;
        LinearLayout searchBar;
        WebHotSearchLayout hotSearch;

        HeaderHolder(View view) {
            timer = view.findViewById(R.id.header_timer);
            date = view.findViewById(R.id.header_date);
            card = view.findViewById(R.id.card_fixed_web);
            title = view.findViewById(R.id.tv_title);
            searchBar = view.findViewById(R.id.layout_search);
            hotSearch = view.findViewById(R.id.hot_search_layout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_list_layout;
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
        // No network request is made; getRequestUrl is null and the data comes from the local
        // store read in run.
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public List<CardItem> parseData(String json) {
        // The json argument is ignored; every card is built from items.
        List<CardItem> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CardItem item = new CardItem();
            item.setCardType(25);
            item.setData(items.get(i));
            result.add(item);
        }
        return result;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public void initView() {
        // The handler must exist before reloadData, because run posts to it from the worker
        // thread.
        handler = new MessageHandler(this);
        reloadData();
    }

    @Override
    public void onCardItemClick(int type, Object data, AbsCardItemView itemView) {
        // Only type 0 is forwarded to the listener, but a reload follows every click whatever its
        // type.
        if (type == 0 && itemClickListener != null)
            itemClickListener.onFavoriteItemClick((WebFavorite) data);
        reloadData();
    }

    @Override
    public void run() {
        // getRecent(200) runs off the thread that called reloadData; the empty message hands
        // control to handleMessage through the handler created in initView.
        items = RecentItemStore.getRecent(200);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public boolean showFooterWhenEmpty() {
        return true;
    }


    @Override
    public void handleMessage(Message msg) {
        listHelper.refresh(null, true);
    }

    @Override
    public View getHeaderView() {
        // Also builds the HeaderHolder that refreshHeaderInfo and setOnItemClickListener read.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_head, null);
        this.header = new HeaderHolder(header);
        this.header.searchBar.setOnClickListener(this);
        this.header.hotSearch.setOnItemClickListener(new WebHotSearchLayout.ItemClickListener() {
            @Override
            public void onItemClick(String url) {
                ActivityWeb.startWithUrl(getContext(), url);
            }
        });
        return header;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search) {
            ActivityWeb.start(getContext());
        }
    }

    public void reloadData() {
        new Thread(this).start();
    }

    public void refreshHeaderInfo() {
        // Does nothing until getHeaderView has built the header.
        if (header == null)
            return;
        header.date.refreshText();
        header.timer.refreshTime();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public View getFooterView() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new FavoriteAddDialog(getContext());
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reloads on every dismiss, whether or not a favorite was added.
                        reloadData();
                    }
                });
            }
        });
        return footer;
    }

    /**
     * Call only after getHeaderView has run: header is used without a null check, and the listener
     * is also passed to the fixed grid card in the header.
     */
    public void setOnItemClickListener(WebGridCardImpl.WebGridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.header.card.setOnItemClickListener(itemClickListener);
    }
}
