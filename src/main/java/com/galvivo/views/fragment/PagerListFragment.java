package com.galvivo.views.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;

import java.util.List;

/** A paged list page inside a pager host: it loads its first page the first time it becomes visible. */
public abstract class PagerListFragment extends BaseListFragment implements FragmentOwner {
    protected PagerTag pagerTag;
    private boolean lazyLoaded;
    private int totalDy;

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(@Nullable PagerTag tag) {
        this.pagerTag = tag;
    }

    /** Whether the first page waits until the page is shown; otherwise it loads as soon as the view is set up. */
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public boolean isAutoLoad() {
        return !isLazyLoadEnabled();
    }

    @Override
    public void initViews() {
        super.initViews();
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
        if (lazyLoaded || !isLazyLoadEnabled() || listHelper == null) {
            return;
        }
        lazyLoaded = true;
        onLazyLoad();
    }

    /** Called once, the first time the page is shown: asks for page 1. */
    public void onLazyLoad() {
        listHelper.loadPage(1, true);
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
