/*
 * Configures the parent movie-filter fragment for the drama list endpoint. The host passes a
 * parameter map through setBaseParams, and that map becomes filterParams. initFilterViews builds
 * the menu bar from the type id and preselects the tag and actor in it. getRequestParams merges
 * filterParams over the parent's parameters and adds a searchKeys entry. onViewCreated triggers
 * the first request, and parseData turns each list entry of the JSON response into a card of type
 * 800.
 */
package com.galvivo.module;

import app.utils.JsonParser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 影片筛选界面
 *
 */
public class FragmentFilter extends FragmentMoviesFilter
{
    private FilterFragmentViews views;
    /**
     * Looks up the views once from the fragment root; only filterMenuBar is used in this class.
     */
    class FilterFragmentViews
    {
        FilterFragmentViews(View root)
        {
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_refresh);
            filterMenuBar = (FilterMenuBarView) root.findViewById(R.id.filter_menu_bar);
            headerLayout = (LinearLayout) root.findViewById(R.id.layout_main_header);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
        }

        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        FilterMenuBarView filterMenuBar;
        LinearLayout headerLayout;
        StatefulLayout stateLayout;
    }
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_vips_filter;
    }

    @Override
    public List<CardItem> parseData(String result)
    {
        List<CardItem> list = new ArrayList<>();
        DramaListResponse response = JsonParser.getInstance().fromJson(result, DramaListResponse.class);
        // If any level of the response is missing, the result is an empty list rather than an
        // error.
        if (null != response && null != response.getData() && response.getData().getList() != null)
        {
            for (int i = 0; i < response.getData().getList().size(); i++)
            {
                // Every card built here gets type 800.
                list.add(new CardItem(800, response.getData().getList().get(i)));
            }
        }

        return list;
    }

    @Override
    public void initFilterViews()
    {
        views = new FilterFragmentViews(getRootView());
        views.filterMenuBar.setOnMenuListener(this);
        views.filterMenuBar.initMenus(getTypeId(), null, null);
        // filterParams is read here without a null check, so setBaseParams must have supplied a
        // map before the views are built.
        views.filterMenuBar.setSelectedTag(filterParams.get("searchTag"));
        views.filterMenuBar.setSelectedActor(filterParams.get("searchActor"));
    }

    @Override
    public Map<String, String> getRequestParams()
    {
        Map<String, String> base = super.getRequestParams();
        if (filterParams == null)
        {
            filterParams = new HashMap<String, String>();
        }

        // When the parent returns parameters, typeId and orderBy are removed from filterParams
        // permanently so the copy loop below cannot overwrite the parent's values. The map is
        // shared with the host activity, so the host sees the removal too.
        if (base != null)
        {
            filterParams.remove("typeId");
            filterParams.remove("orderBy");
        }

        if (base == null)
        {
            base = new HashMap<String, String>();
        }

        // Each remaining filter entry overwrites the parent's value for the same key.
        Iterator iterator = filterParams.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = (String) iterator.next();
            base.put(key, filterParams.get(key));
        }

        // filterParams 中包含了 searchTag 搜索相关的参数，在这里回传给后台
        if (!TextUtils.isEmpty(filterParams.get("searchTag")))
        {
            base.put("searchKeys", filterParams.get("searchTag"));
        }
        if (!TextUtils.isEmpty(filterParams.get("searchActor")))
        {
            base.put("searchKeys", filterParams.get("searchActor"));
        }

        return base;
    }

    @Override
    public String getRequestUrl()
    {
        return "/api/v3/drama/list";
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void setBaseParams(HashMap<String, String> baseParams)
    {
        this.filterParams = baseParams;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Issues the first request, with argument 0, once the view exists and the parent's
        // onViewCreated has run.
        requestData(0);
    }
}
