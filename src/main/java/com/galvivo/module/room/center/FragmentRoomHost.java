/*
 * Hosts the room list pages as a two-tab pager and keeps its look in step with the current skin.
 * initPages uses setupTabs to build one FragmentRoomPagerList per tab label, hands the pages to
 * the pager base class, and creates the PagerDecorator. onIndexDraw forwards each title draw to
 * that decorator, which calls back into drawIndicator. The indicator is a bitmap rendered from a
 * skin-coloured rounded GradientDrawable. onSkinChanged rebuilds it along with the tab text
 * colours, page background and status bar style. Showing the fragment again, resuming it and
 * creating its view reapply the status bar or request the room ad scene.
 */
package com.galvivo.module.room.center;

import app.utils.DrawableLoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.MaxAdsManager;

import com.dandanaixc.android.R;
import com.galvivo.feature.skin.widget.SkinStatefulLayout;
import com.galvivo.module.rank.RankTitleView;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;

import skin.SkinManager;

public class FragmentRoomHost extends PagerHostFragment<RankTitleView> implements View.OnClickListener ,
        PagerDecorator.DecoratorCallback{
    /**
     * Indicator image, built in initPages and rebuilt in onSkinChanged; drawIndicator draws
     * nothing while it is null.
     */
    private Bitmap indicatorBitmap;
    /**
     * Created in setupTabs; until then onIndexDraw draws nothing.
     */
    private PagerDecorator indicatorHelper;
    /**
     * Created on the first drawIndicator call and reused for every later frame.
     */
    private Paint indicatorPaint;

    private SkinStatefulLayout rootLayout;

    /**
     * Builds a 48 by 6 pixel bar with 20 pixel corner radius in the skin's selected-tab text
     * colour, so the indicator matches the selected label. The colour is read at call time, so the
     * bitmap must be rebuilt after a skin change.
     */
    private Drawable createIndicatorDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_room_head_tab_select_text_color));
        drawable.setCornerRadius(20);
        drawable.setSize(48, 6);
        return drawable;
    }

    @Override
    public int getLayoutId() {
        return  R.layout.fragment_room_host;
    }

    @Override
    public void initViews() {
        // Kept for onSkinChanged, which paints the room page background onto it.
        rootLayout = getRootView().findViewById(R.id.room_host_root_layout);
        super.initViews();
        // The create button is handled in onClick, which opens RoomCreateActivity.
        rootView.findViewById(R.id.tv_create_room).setOnClickListener(this);
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // The title scroller's first child holds the tab views, and each child is cast to
        // RankTitleView, so any other view type placed there throws ClassCastException.
        if (this.titleViews != null && !titleViews.isEmpty()) {
            ViewGroup layout = (ViewGroup) pagerViews.titleScroller.getChildAt(0);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child =  layout.getChildAt(i);
                RankTitleView titleView = (RankTitleView) child;
                titleView.setSelectColor(SkinManager.getInstance().getColor(getContext(),R.color.skin_room_head_tab_select_text_color),SkinManager.getInstance().getColor(getContext(),R.color.skin_room_head_tab_normal_text_color));
            }
        }

        // 通知标签栏更新状态
        if (this.titleViews != null && !titleViews.isEmpty()) {
            for (PagerTitleView tab : titleViews) {
                tab.updateStatus();
            }
        }
        // Rebuilt here so the indicator picks up the new selected-tab colour; the previous bitmap
        // is just replaced.
        indicatorBitmap = DrawableLoader.toBitmap(createIndicatorDrawable());

        // Paints the page background from the switch, direction, solid colour and gradient start
        // and end values the skin defines for the room page.
        BackgroundDrawables.applyPageBackground(rootLayout,
                R.id.skin_room_page_bg_gradient_switch, R.color.skin_room_page_bg_color,
                R.id.skin_room_page_bg_gradient_direction, R.color.skin_room_page_bg_gradient_start,
                R.color.skin_room_page_bg_gradient_end);

        // Uses the same light-font check as isStatusBarDark.
        applyStatusBarStyle(SkinManager.getInstance().isLightFont(R.color.skin_room_statusbar_text_hue_mode));
    }

    @Override
    protected void initPages() {
        // Clearing first keeps a repeated call from adding a second set of pages to the list.
        fragments.clear();
        indicatorBitmap = DrawableLoader.toBitmap(createIndicatorDrawable());
        // With two tabs a limit of 2 keeps both pages alive once created, so switching tabs does
        // not rebuild them.
        pagerViews.viewPager.setOffscreenPageLimit(2);
        // List order fixes each page's tag position: 全部 gets 0 and 我的 gets 1, which
        // FragmentRoomPagerList reads as its rankId.
        List<String> classifyList = new ArrayList<>();
        classifyList.add("全部");
        classifyList.add("我的");
        setupTabs(classifyList);

        // Same tab colour pass as onSkinChanged, run after setupTabs so the new tabs start in the
        // skin's colours.
        if (this.titleViews != null && !titleViews.isEmpty()) {
            ViewGroup layout = (ViewGroup) pagerViews.titleScroller.getChildAt(0);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child =  layout.getChildAt(i);
                RankTitleView titleView = (RankTitleView) child;
                titleView.setSelectColor(SkinManager.getInstance().getColor(getContext(),R.color.skin_room_head_tab_select_text_color),SkinManager.getInstance().getColor(getContext(),R.color.skin_room_head_tab_normal_text_color));

            }
        }
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // Built once on the first draw and reused for every frame.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(getResources().getColor(com.kwad.sdk.R.color.white));
            indicatorPaint.setStrokeWidth(density * 4);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        int x = left + (right - left) / 2;
        if (indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, x - density * 14, top - density * 3, indicatorPaint);
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int pos, float progress, int scrollX) {
        if (indicatorHelper != null) {
            indicatorHelper.draw(scroller, canvas, pos, progress);
            indicatorHelper.setCallback(this);
        }
    }



    /**
     * Creates one page per label, tagging each with its label and list position. It then passes
     * the list to the base class and creates the indicator decorator. A null list leaves both the
     * pages and the decorator untouched.
     */
    private void setupTabs(List<String> classifyList) {
        if (classifyList == null) return;

        for (int i = 0; i < classifyList.size(); i++) {
            FragmentRoomPagerList pagerList = FragmentRoomPagerList.newInstance();
            pagerList.setPagerTag(new PagerTag(classifyList.get(i), i));
            fragments.add(pagerList);
        }

        setFragments(fragments);
        indicatorHelper = new PagerDecorator();
    }

    /**
     * Returns the skin's light-font flag for the room status bar, which is the value
     * applyStatusBarStyle takes.
     */
    private boolean isStatusBarDark() {
        return SkinManager.getInstance().isLightFont(R.color.skin_room_statusbar_text_hue_mode);
    }

    /**
     * Hands the flag and the skin's tab bar page background colour to the base class status bar
     * setup.
     */
    public void applyStatusBarStyle(boolean isDark) {
        super.setStatusBar(isDark, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_tabbar_page_bg_color));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_create_room){
            RoomCreateActivity.Companion.start(requireActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyStatusBarStyle(isStatusBarDark());
            MaxAdsManager.getInstance().loadOrShowRoomScene(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBarStyle(isStatusBarDark());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaxAdsManager.getInstance().loadOrShowRoomScene(getActivity());
    }
}
