package com.galvivo.views.fragment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;

import java.util.List;

/** A paged list page inside a pager host: it loads its first page the first time it becomes visible. */
public abstract class PagerListFragment extends BaseListFragment implements FragmentOwner {
    protected PagerTag pagerTag;
    private boolean lazyLoaded;
    private int totalDy;

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(@Nullable PagerTag tag) {
        this.pagerTag = tag;
    }

    /** Whether the first page waits until the page is shown; otherwise it loads as soon as the view is set up. */
    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        initData();
        super.initViews();
        if (listHelper.adapter != null && isLoadMoreEnabled()) {
            listHelper.adapter.setLoadMoreListener(this::loadMore);
        }
        listHelper.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                totalDy += dy;
            }
        });
        if (getUserVisibleHint() && isResumed()) {
            dispatchLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            dispatchLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
        totalDy = 0;
    }

    private void dispatchLazyLoad() {
        if (lazyLoaded || !isLazyLoadEnabled() || !isAutoLoad() || listHelper == null) {
            return;
        }
        lazyLoaded = true;
        loadFirstPage();
        onLazyLoad();
    }

    /** Called before the list is set up: the page's own views and data. */
    public void initData() {
    }

    /** Asks for the next page when the list reaches its end. */
    public void loadMore() {
        listHelper.onLoadMore();
    }

    /** Called once, the first time the page is shown, after its first page is asked for. */
    public void onLazyLoad() {
    }

    /** Shows the cached first page when there is one, else asks for page 1. */
    private void loadFirstPage() {
        String cache = useCache() ? getCacheData() : null;
        if (!TextUtils.isEmpty(cache)) {
            listHelper.setShowLoading(false);
            listHelper.refresh(cache, true);
            listHelper.setShowLoading(true);
        } else {
            listHelper.loadPage(1, true);
        }
    }

    /** Whether the first page may come from {@link #getCacheData()} instead of the network. */
    public boolean useCache() {
        return false;
    }

    /** The kept answer of the first page, or null/empty when there is none (or it has expired). */
    public String getCacheData() {
        return null;
    }

    public int getTotalDy() {
        return totalDy;
    }

    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    public List<CardItem> getDataList() {
        return listHelper.getData();
    }
}
