/*
 * Shows the drama category list as a grid, in one request with pull-to-refresh and load-more both
 * off. The base list activity supplies the layout, URL, page size and layout manager, then feeds
 * the response body to parseData, which turns each visible category into a card built by the
 * shared card factory. The only click it handles is the back row, which closes the screen.
 */
package com.galvivo.module.home;

import app.utils.JsonParser;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cards.CardFactoryProvider;

import com.dandanaixc.android.R;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.request.net.data.CategoryItem;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.request.utils.AppConfig;

import app.net.ApiResponse;

public class ActivityChannels extends SwipeListActivity implements View.OnClickListener {

    /**
     * Looks up the screen's views once in initView; every id must be in activity_channels, or the
     * casts get null fields.
     */
    class ChannelViews {
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ChannelViews(Activity activity) {
            this.backLayout = (LinearLayout) activity.findViewById(R.id.layout_back);
            this.titleView = (TextView) activity.findViewById(R.id.tv_title);
            this.recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
            this.refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);
            this.stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }

    private ChannelViews views;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channels;
    }

    @Override
    public void initView() {
        this.views = new ChannelViews(this);
        this.views.backLayout.setOnClickListener(this);
    }

    /**
     * Both switches are off, so the category list loads once and is never paged or swiped to
     * reload.
     */
    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/getCategory?orderBy=type_id";
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from the app config at each call, so the grid width follows that
        // setting.
        return new GridLayoutManager(getBaseContext(), AppConfig.getInstance().getSpanCount());
    }

    /**
     * Parses the envelope, re-serialises its data field and parses that as a CategoryItem list; a
     * null envelope gives an empty list.
     */
    @Override
    public List<com.galvivo.adapter.core.CardItem> parseData(String str) {
        List<com.galvivo.adapter.core.CardItem> arrayList = new ArrayList<>();
        ApiResponse apiResponse = JsonParser.getInstance().fromJson(str, ApiResponse.class);
        if (apiResponse == null) {
            return arrayList;
        }
        List c = JsonParser.getInstance().fromJsonList(JsonParser.getInstance().toJson(apiResponse.getData()), CategoryItem.class);
        for (int i = 0; i < c.size(); i++) {
            // A category is skipped when its status is 2 or its show flag is 0. For example,
            // status 1 with flag 1 is kept, while status 2 with flag 1 is dropped.
            if (!(((CategoryItem) c.get(i)).getStatus().shortValue() == 2 || ((CategoryItem) c.get(i)).getShowFlag().shortValue() == 0)) {
                // Card type 17 chooses the category card from the factory.
                arrayList.add(new com.galvivo.adapter.core.CardItem(17, c.get(i)));
            }
        }
        return arrayList;
    }

    @Override
    public int getPageSize() {
        // 100 is sent as the page size, so with load-more off a category beyond the first 100 is
        // never fetched.
        return 100;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }

    @Override
    public com.galvivo.adapter.core.CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }
}
