/*
 * Hosts a FragmentFilter in a swipe-enabled activity and sets the header from an integer page type
 * in the launching intent. Callers start it through start or startWithParams, which pack a
 * parameter map, the page type and a title flag as extras. initPage reads these back and hands the
 * map to the fragment before committing it into the filter container. It then picks the title and
 * VIP button visibility from the type, may replace the title with the searched actor, and passes
 * typeId and orderBy from the map to the fragment.
 */
package com.galvivo.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.views.VipTipLayout;

import java.util.HashMap;

/**
 * 筛选页
 *
 */
public class ActivityFilter extends SwipeFragmentActivity implements View.OnClickListener
{
    private FilterViews views;
    private FragmentFilter fragment;
    private HashMap<String, String> baseParams;
    private int type;
    /**
     * Launches without the title override, so the header text comes only from the page type.
     */
    public static void start(Context context, int pageType, final HashMap<String, String> baseParams)
    {
        startWithParams(context, pageType, baseParams, false);
    }

    /**
     * 设置是否设置页面标题
     * @param context
     * @param isSetTitle
     */
    public static void startWithParams(Context context, int pageType, final HashMap<String, String> baseParams, boolean isSetTitle)
    {
        Intent intent = new Intent(context, ActivityFilter.class);
        intent.putExtra("baseParams", baseParams);
        intent.putExtra("type", pageType);
        intent.putExtra("isSetTitle", isSetTitle);
        context.startActivity(intent);
    }

    /**
     * Runs after the type-based title is set, so a non-empty searchActor value replaces it. If the
     * flag is off, the map is null or the value is empty, the type title stays.
     */
    private void applySearchTitle()
    {
        boolean isSetTitle = getIntent().getBooleanExtra("isSetTitle", false);
        if (!isSetTitle)
        {
            return;
        }

        if (baseParams != null)
        {
            String searchTitle = baseParams.get("searchActor");
            if (!TextUtils.isEmpty(searchTitle))
            {
                views.titleView.setText(searchTitle);
            }
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState)
    {
        views = new FilterViews(this);

        fragment = new FragmentFilter();
        // Defaults to 1, the film filter page, when the intent has no type extra.
        type = getIntent().getIntExtra("type", 1);
        // Callers must pass a non-null map, because typeId and orderBy are read from it below
        // without a null check.
        baseParams = (HashMap<String, String>) getIntent().getSerializableExtra("baseParams");
        // setBaseParams stores this same map as the fragment's filterParams, so the fragment's
        // later removal of typeId and orderBy also changes baseParams. The commit is asynchronous,
        // so the reads below still see both keys.
        fragment.setBaseParams(baseParams);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_filter, fragment);
        transaction.commit();

        views.backLayout.setOnClickListener(this);

        // Any type outside 1 to 5 leaves the title and VIP button as the layout defines them.
        if (type == 1) // 影片筛选页
        {
            views.vipButton.setVisibility(View.GONE);
            views.titleView.setText("影片筛选");
        }
        else if (type == 2) // 会员优选页
        {
            views.vipButton.setVisibility(View.VISIBLE);

            views.titleView.setText("会员优选");
        }
        else if (type == 3)
        {
            views.vipButton.setVisibility(View.GONE);
            views.titleView.setText("频道电影");
        }
        else if (type == 4)
        {
            views.vipButton.setVisibility(View.GONE);
            views.titleView.setText("演员电影");
        }
        else if (type == 5)
        {
            views.vipButton.setVisibility(View.GONE);
            views.titleView.setText("播放排行榜");
        }
        applySearchTitle();

        String typeId = baseParams.get("typeId");
        String orderBy = baseParams.get("orderBy");

        if (!TextUtils.isEmpty(typeId))
        {
            // A typeId that is not numeric throws NumberFormatException here.
            fragment.setTypeId(Integer.parseInt(typeId));
        }

        if (!TextUtils.isEmpty(orderBy))
        {
            fragment.setOrderBy(orderBy);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_filter;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the back area is registered with this listener.
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Looks up the views by id once, so it must be created after the activity layout is in place.
     */
    static class FilterViews
    {
        FilterViews(BaseActivity activity)
        {
            backLayout = (LinearLayout) activity.findViewById(R.id.layout_back);
            filterLayout = (FrameLayout) activity.findViewById(R.id.layout_filter);
            titleView = (TextView) activity.findViewById(R.id.tv_title);
            vipButton = (VipTipLayout) activity.findViewById(R.id.layout_vips_btn);
        }

        LinearLayout backLayout;
        FrameLayout filterLayout;
        TextView titleView;
        VipTipLayout vipButton;
    }
}
