/*
 * Shows a filterable drama list opened with a set of launch parameters, and fetches each page from
 * a fixed list endpoint. The static start method packs the parameters into a bundle, and
 * initFilterViews and onViewCreated read them back from the host activity's intent. When a request
 * is built, getRequestParams merges those stored parameters into the superclass's parameters.
 * onFiltersChanged keeps the filter menu bar in step with the selection held by the superclass.
 */
package com.galvivo.module;

import app.utils.JsonParser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarViewN;
import com.galvivo.views.filter.FilterMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.AppContext;

import app.cards.TabHelper;

import app.util.DimenUtils;

public class FragmentFilterAll extends FragmentMoviesFilter implements View.OnClickListener {

    private ViewHolder views;

    /**
     * Holds the screen's views, found once from the root view so later callbacks skip repeated
     * lookups.
     */
    class ViewHolder {

        ImageView backIcon;
        TextView  titleView;
        ImageView searchIcon;

        RelativeLayout   topLayout;
        RecyclerView     recyclerView;
        StatefulLayout   stateLayout;
        SwipeRefreshLayout refreshLayout;
        FilterMenuBarViewN filterMenuBar;
        LinearLayout headerLayout;

        ViewHolder(View view) {

            backIcon      = (ImageView)       view.findViewById(R.id.iv_back);
            titleView     = (TextView)        view.findViewById(R.id.tv_title);
            searchIcon    = (ImageView)       view.findViewById(R.id.iv_search);

            topLayout     = (RelativeLayout)  view.findViewById(R.id.layout_top);
            recyclerView  = (RecyclerView)    view.findViewById(R.id.recycler_view);
            stateLayout   = (StatefulLayout)  view.findViewById(R.id.layout_state);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
            filterMenuBar = (FilterMenuBarViewN)view.findViewById(R.id.filter_menu_bar);
            headerLayout  = (LinearLayout)    view.findViewById(R.id.layout_main_header);
        }

    }

    /**
     * 启动
     *
     * @param context
     * @param typeId
     * @param params  筛选参数
     */
    public static void start(Context context, int typeId, HashMap<String, String> params) {

        // The two keys here must match the ones read back from the activity intent in
        // initFilterViews and onViewCreated, or the launch filter and type are lost.
        Bundle bundle = new Bundle();
        bundle.putSerializable("baseParams", params);
        bundle.putInt("typeId1", typeId);
        CommonFragmentActivity.startFragment(context, FragmentFilterAll.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_filter;
    }

    @Override
    public List<CardItem> parseData(String data) {
        List<CardItem> cardList = new ArrayList<>();
        // A null response, data block or list gives an empty card list rather than an exception.
        DramaListResponse mRespose = JsonParser.getInstance().fromJson(data, DramaListResponse.class);
        if (mRespose != null && mRespose.getData() != null && mRespose.getData().getList() != null) {
            for (int i = 0; i < mRespose.getData().getList().size(); i++) {
                // Each drama in the response becomes one card of type 800, in response order.
                CardItem c = new CardItem(800, mRespose.getData().getList().get(i));
                cardList.add(c);
            }
        }
        return cardList;
    }

    @Override
    public void initFilterViews() {
        views = new ViewHolder(getRootView());
        // The fragment listens to the menu bar itself, so filter selections reach it through the
        // superclass's filter callbacks.
        views.filterMenuBar.setOnMenuListener(this);
        views.filterMenuBar.initMenus(getTypeId(), null, null);
        // Replaces baseParams with the launch map; setBaseParams then leaves it as it is when that
        // map is null.
        baseParams = (HashMap<String, String>)getActivity().getIntent().getSerializableExtra("baseParams");
        setBaseParams(baseParams);
    }

    @Override
    public Map<String, String> getRequestParams() {

       Map<String, String> params = super.getRequestParams();
        if (baseParams == null) {
            baseParams = new HashMap<>();
        }
        if (params != null) {
            // Once the superclass supplies parameters, the launch typeId and orderBy are dropped
            // from the shared map for good, so the copy loop below cannot overwrite the
            // superclass's own values. Example: baseParams {typeId:3, searchTag:x} and super
            // {typeId:5} give {typeId:5, searchTag:x, searchKeys:x}.
            baseParams.remove("typeId");
            baseParams.remove("orderBy");
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Keys still left in baseParams override same-named keys from the superclass.
        for (String key : baseParams.keySet()) {
            params.put(key, baseParams.get(key));
        }

        if (!TextUtils.isEmpty(baseParams.get("searchTag"))) {
            params.put("searchKeys", baseParams.get("searchTag"));
        }

        // This runs after the tag check, so when both searchTag and searchActor are set,
        // searchKeys ends up holding the actor.
        if (!TextUtils.isEmpty(baseParams.get("searchActor"))) {
            params.put("searchKeys", baseParams.get("searchActor"));
        }
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    public void setBaseParams(HashMap<String, String> p) {
        // A null map is ignored, so any earlier baseParams stays in place.
        if (p == null) {
            return;
        }
        baseParams = p;
    }

    @Override
    public void onClick(View v) {
        // Back closes the host activity; the search icon opens the search screen instead.
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_search) {
            ActivitySearch.start(getContext());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // views must already have been built by initFilterViews before this point, or these calls
        // fail.
        views.backIcon.setOnClickListener(this);
        views.searchIcon.setOnClickListener(this);
        // The type id falls back to 0 when the launch intent does not carry one.
        setTypeId(getActivity().getIntent().getIntExtra("typeId1", 0));

        // Inside the main tab activity there is nothing to go back to, so the back icon is hidden.
        if (getActivity() instanceof MainTabActivity) {
            views.backIcon.setVisibility(View.GONE);
        }

        // The top padding keeps content below the status bar, and the bottom padding keeps it
        // above the tab bar.
        view.setPadding(0, DimenUtils.getStatusBarHeight(AppContext.getContext()), 0,
                TabHelper.getBottomBarHeight(getActivity()));

    }

    @Override
    public void onFiltersChanged(Map<String, FilterMenuItem> map) {
        super.onFiltersChanged(map);
        // Runs after the superclass has handled the change, so the bar shows the updated
        // selection.
        views.filterMenuBar.updateSelection(map);
    }

}
