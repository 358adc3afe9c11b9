package com.galvivo.module;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.views.filter.FilterMenuBarView;
import com.galvivo.views.filter.FilterMenuItem;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cards.CardFactoryProvider;

/** A movie list filtered by a FilterMenuBarView: it keeps the type id and the chosen filters, sends them with each request and reloads page 1 when they change. */
public abstract class FragmentMoviesFilter extends PagerListFragment implements FilterMenuBarView.OnMenuListener {

    protected Map<String, String> filterParams = new HashMap<>();
    protected HashMap<String, String> baseParams = new HashMap<>();
    protected ListHolder listHolder;
    private final Map<String, String> menuParams = new LinkedHashMap<>();
    private int typeId;
    private String orderBy;

    protected static class ListHolder {
        public final RecyclerView recyclerView;
        public final View headerView;

        ListHolder(View root) {
            recyclerView = root.findViewById(R.id.recycler_view);
            headerView = root.findViewById(R.id.layout_main_header);
        }
    }

    @Override
    public void initView() {
        super.initView();
        listHolder = new ListHolder(getRootView());
        initData();
        initFilterViews();
    }

    /** Sets up what the list needs before the first page (e.g. its parser). */
    public void initData() {
    }

    /** Finds the filter menu bar and sets this fragment as its listener. */
    public void initFilterViews() {
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setBaseParams(HashMap<String, String> baseParams) {
        if (baseParams != null) {
            this.baseParams = baseParams;
        }
    }

    /** The type id and the filter menu choices; subclasses add their own parameters on top. */
    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (typeId > 0) {
            params.put("typeId", String.valueOf(typeId));
        }
        if (orderBy != null) {
            params.put("orderBy", orderBy);
        }
        params.putAll(menuParams);
        return params;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return new HashMap<>();
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    /** Asks for a page; page 0 or 1 starts the list over. */
    public void requestData(int page) {
        if (listHelper != null) {
            listHelper.loadPage(Math.max(1, page), page <= 1);
        }
    }

    @Override
    public void onFiltersChanged(Map<String, FilterMenuItem> filters) {
        menuParams.clear();
        if (filters != null) {
            for (Map.Entry<String, FilterMenuItem> entry : filters.entrySet()) {
                FilterMenuItem item = entry.getValue();
                if (item != null && item.value != null) {
                    menuParams.put(entry.getKey(), item.value);
                }
            }
        }
        requestData(1);
    }

    @Override
    public void onSearchParams(Map<String, String> params) {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        filterParams.remove("searchTag");
        filterParams.remove("searchActor");
        if (params != null) {
            filterParams.putAll(params);
        }
        requestData(1);
    }
}
