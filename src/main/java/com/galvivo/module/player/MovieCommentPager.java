/*
 * Comment list page for one episode of a drama, built on PagerListLayout. A three-tab header
 * chooses the sort parameters and reloads page 1, and getRequestParams adds a refreshCache
 * timestamp once after a pull refresh or a posted comment. setDrama stores the drama and episode
 * and marks a reload when the episode changes; setUserVisibleHint carries it out the next time the
 * page becomes visible. parseData turns the response JSON into comment cards and, on the first
 * page, refreshes the count shown by the host layout. Colours come from SkinManager through
 * applyTheme.
 */
package com.galvivo.module.player;

import app.utils.JsonParser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.CardFactoryProvider;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.CommentSettings;
import com.galvivo.request.net.data.CardListData;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;

import app.utils.TintUtils;

import skin.SkinManager;

public class MovieCommentPager extends PagerListLayout implements View.OnClickListener {

    private DramaBean drama;
    private DramaVideosBean dramaVideos;
    private View headerView;
    private MovieHostLayout hostLayout;
    /**
     * Shared by the tab header and getRequestParams: selectTab clears it and sets the sort keys,
     * and getRequestParams adds or removes refreshCache.
     */
    private HashMap<String, String> requestParams;
    /**
     * One-shot flag set by onRefresh and onRefreshResult; the next getRequestParams call uses it
     * and clears it.
     */
    private boolean forceRefresh = false;
    private CommentTabHeader headerHolder;
    private PagerTag layoutTag;
    private TextView editView;
    /**
     * Recomputed from CommentSettings on each setDrama call.
     */
    private boolean commentsDisabled;
    /**
     * Makes the first default-tab load happen only once, on the first visible call after a drama
     * is set.
     */
    private boolean tabsLoaded = false;
    private volatile boolean pendingReload = false;// 剧集切换后，下次可见时重新加载

    public MovieCommentPager(Context context) {
        super(context);
    }

    class CommentTabHeader implements View.OnClickListener {
        TextView tabOne;
        TextView tabTwo;
        TextView tabThree;
        LinearLayout tabLayout;
        View headLine;

        CommentTabHeader(View headerRoot) {
            tabOne = headerRoot.findViewById(R.id.tv_tab_1);
            tabTwo = headerRoot.findViewById(R.id.tv_tab_2);
            tabThree = headerRoot.findViewById(R.id.tv_tab_3);
            headLine = headerRoot.findViewById(R.id.comment_head_line);
            tabLayout = headerRoot.findViewById(R.id.comment_tab_layout);
            tabOne.setOnClickListener(this);
            tabTwo.setOnClickListener(this);
            tabThree.setOnClickListener(this);
        }

        /**
         * Every tab is deselected and given the sub text colour before the clicked one is
         * highlighted.
         */
        private void resetTabs() {
            tabOne.setSelected(false);
            tabTwo.setSelected(false);
            tabThree.setSelected(false);
            tabOne.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color));
            tabTwo.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color));
            tabThree.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color));
        }

        public void selectDefaultTab() {
            selectTab(tabOne);
        }

        /**
         * Selecting a tab always reloads page 1, even when it is already selected. Tab 1 sends
         * desc=true with orderBy=comment_up, tab 2 only desc=true, and tab 3 desc=false.
         */
        public void selectTab(View item) {
            resetTabs();
            // The plain colour ints set here and in resetTabs replace the colour state lists that
            // applyTheme gave these tabs.
            item.setSelected(true);
            ((TextView) item)
                    .setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color));
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            // Clearing also drops refreshCache, so getRequestParams puts it back only when
            // forceRefresh is set.
            requestParams.clear();
            if (item.getId() == R.id.tv_tab_1) {
                requestParams.put("desc", "true");
                requestParams.put("orderBy", "comment_up");
            }
            if (item.getId() == R.id.tv_tab_2) {
                requestParams.put("desc", "true");
            }
            if (item.getId() == R.id.tv_tab_3) {
                requestParams.put("desc", "false");
            }
            listHelper.loadPage(1, true);
        }

        @Override
        public void onClick(View v) {
            // Only TextView clicks count; the three tabs are the only views given this listener.
            if (v instanceof TextView) {
                selectTab(v);
            }
        }

    }

    /**
     * A transparent shape with 40 px corners, used for unselected tabs.
     */
    private Drawable getNormalDrawable() {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(40);
        normalDrawable.setColor(Color.TRANSPARENT);
        return normalDrawable;
    }

    private Drawable getSelectDrawable() {
        GradientDrawable select = new GradientDrawable();
        select.setCornerRadius(40);
        select.setColor(SkinManager.getInstance().getColor(AppContext.getApplication(), R.color.skin_detail_comment_tab_select_bg_color));
        return select;
    }

    /**
     * Builds a fresh selector on each call so that each tab owns its drawable. The empty state set
     * goes last because StateListDrawable picks the first entry that matches.
     */
    private Drawable buildTabBackground() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_selected }, getSelectDrawable());
        selector.addState(new int[] {}, getNormalDrawable());
        return selector;
    }

    /**
     * The event object is ignored; only the result code goes on to onRefreshResult.
     */
    private void onCommentEdited(int code, Object event) {
        onRefreshResult(code);
    }

    /**
     * The error view's retry shows the loading state and asks for page 1 again.
     */
    private void onRetryClicked(View id) {
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onLoadFailed(int resultCode, Throwable exception) {
        // Only result codes 0 and 1 show the error view with retry; other failures leave the
        // current state as it is.
        if (resultCode == 0 || resultCode == 1) {
            listHelper.stateLayout.showError(this::onRetryClicked);
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // With load-more off, every load in this class asks for page 1.
        return false;
    }

    @Override
    public void initView() {
        // The header holder and editView must be set before applyTheme, which uses both.
        headerView = findViewById(R.id.comment_header_view);
        headerHolder = new CommentTabHeader(headerView);
        editView = (TextView) findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        applyTheme();
    }

    @Override
    public boolean showFooterWhenEmpty() {
        return true;
    }

    @Override
    public List<CardItem> parseData(String data) {
        // The count is refreshed only together with page 1 results.
        if (listHelper.isFirstPage()) {
            loadCommentCount();
        }
        List<CardItem> schemes = new ArrayList<>();
        CardListData comList = JsonParser.getInstance().fromJson(data, CardListData.class);
        if (comList != null && comList.getList() != null) {
            for (int index = 0; index < comList.getList().size(); index++) {
                // Each entry becomes a card of type 28 that carries the comment and the current
                // drama; a null result or list gives an empty list.
                schemes.add(new CardItem(28, comList.getList().get(index), drama));
            }
        }
        return schemes;
    }

    public void applyTheme() {
        if (headerHolder != null) {
            // Each tab gets its own background instance from a separate call.
            headerHolder.tabOne.setBackground(buildTabBackground());
            headerHolder.tabTwo.setBackground(buildTabBackground());
            headerHolder.tabThree.setBackground(buildTabBackground());
            headerHolder.tabOne
                    .setTextColor(BackgroundDrawables.createColorStateList(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color),
                            SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color), 1));
            headerHolder.tabTwo
                    .setTextColor(BackgroundDrawables.createColorStateList(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color),
                            SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color), 1));
            headerHolder.tabThree
                    .setTextColor(BackgroundDrawables.createColorStateList(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color),
                            SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color), 1));
            headerHolder.headLine
                    .setBackgroundColor(SkinManager.getInstance().getColor(AppContext.getContext(),
                            R.color.skin_detail_divider_bg_color));
        }
        {
            // Tints the existing backgrounds with skin colours; a view with no background is left
            // unchanged.
            Drawable drawable = editView.getBackground();
            if (drawable != null) {
                drawable = TintUtils.tint(drawable,
                        SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_comment_input_bg_color));
                editView.setBackground(drawable);
            }
        }
        {
            Drawable drawable = headerHolder.tabLayout.getBackground();
            if (drawable != null) {
                drawable = TintUtils.tint(drawable,
                        SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_comment_tab_normal_bg_color));
                headerHolder.tabLayout.setBackground(drawable);
            }
        }
    }

    public void setDrama(DramaBean drama, DramaVideosBean dramaVideos) {
        this.drama = drama;
        // Whether comments are enabled is read again on every call.
        commentsDisabled = !CommentSettings.getInstance().isCommentEnabled();
        // A reload is marked only when an episode was already set, a different object arrives, and
        // comments are enabled. The first call never marks one, since the first load comes from
        // setUserVisibleHint.
        if (this.dramaVideos != null && this.dramaVideos != dramaVideos) {
            pendingReload = !commentsDisabled;
        }
        // editView is null until initView runs; after that, disabled comments show the
        // disabled-comment text.
        if (editView != null && commentsDisabled) {
            editView.setText(R.string.disable_comment);
        }
        this.dramaVideos = dramaVideos;
        // The count is fetched on every call, even when the episode did not change.
        loadCommentCount();
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);
    }

    @Override
    public View getLayout() {
        return MovieCommentPager.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_pager;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public PagerTag getLayoutTag() {
        return layoutTag;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    /**
     * Example: after a pull refresh the map holds the sort keys plus refreshCache set to the
     * current millis, and the next call without forceRefresh removes it again. Once created, the
     * same map instance is returned each time.
     */
    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        if (forceRefresh) {
            requestParams.put("refreshCache", "" + System.currentTimeMillis());
        } else {
            requestParams.remove("refreshCache");
        }
        forceRefresh = false;
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        // Needs both drama and dramaVideos to be set. For example, id 15 with title E01 gives
        // /api/comment/getMovieCommentList.do?movieId=15&movieKey=E01, while sort and refresh
        // values come separately from getRequestParams.
        String page = "/api/comment/getMovieCommentList.do?" + "movieId=" + drama.getId()
                + "&movieKey=" + dramaVideos.getTitle();
        return page;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    public void onRefreshResult(int refreshStatus) {
        // Only code 0 reloads page 1 with refreshCache and increments the host's tab count; any
        // other code does nothing.
        if (refreshStatus == 0) {
            forceRefresh = true;
            listHelper.loadPage(1, true);
            hostLayout.incrementTabCount();
        }

    }

    public void loadCommentCount() {
        if (dramaVideos == null) {
            return;
        }
        // Uses the episode's drama id and title. The result string must be a decimal integer,
        // since Integer.parseInt throws otherwise, and the count is dropped while no host layout
        // is set.
        MovieApi.getInstance().fetchPlayUrl(dramaVideos.getDramaId(), dramaVideos.getTitle(),
                new SubscriberAdapter<String>() {
                    @Override
                    public void onNext(String commentCountStr) {
                        super.onNext(commentCountStr);
                        if (hostLayout != null) {
                            int commentCount = Integer.parseInt(commentCountStr);
                            hostLayout.setTabCount(commentCount);
                        }
                    }
                });
    }

    /**
     * Replaces the episode without marking a reload or fetching the count, unlike setDrama.
     */
    public void setVideos(DramaVideosBean dramaVideos) {
        this.dramaVideos = dramaVideos;
    }

    @Override
    public void onClick(View v) {
        // 显示评论框
        if (v.getId() == R.id.tv_edit) {
            // A missing drama sends an empty name to the dialog; the dialog's result comes back
            // through onCommentEdited.
            String dramaName = drama != null ? drama.getName() : "";
            CommentInputDialog.showDramaComment(getContext(), 0, this.dramaVideos, dramaName,
                    this::onCommentEdited);

        }
    }

    @Override
    public void onRefresh() {
        // Set before super so that the next getRequestParams call, if the refresh makes one, adds
        // refreshCache.
        forceRefresh = true;
        super.onRefresh();
    }

    public void setHostLayout(MovieHostLayout hostLayout) {
        this.hostLayout = hostLayout;
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        layoutTag = pagerTag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first time the page is visible with a drama set, tab 1 is selected, which loads
            // the first page.
            if (!tabsLoaded && drama != null) {
                headerHolder.selectDefaultTab();
                tabsLoaded = true;
            }
            // A pending episode change is handled once: the flag is cleared, loading is shown and
            // tab 1 is reselected to reload.
            if (pendingReload) {
                pendingReload = false;
                listHelper.stateLayout.showLoading();
                headerHolder.selectDefaultTab();
            }
        }
    }

}
