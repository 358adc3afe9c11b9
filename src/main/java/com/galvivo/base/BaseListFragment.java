/*
 * Builds a BaseListHelper once the root view exists, can register the fragment with EventBus for
 * its whole lifetime, and turns lifecycle callbacks into single visible and invisible changes.
 * initViews must run before refresh, getItems or notifyDataChanged, because those use listHelper
 * without a null check; applySkin alone copes with a missing helper or adapter. The first page is
 * fetched at once unless lazy loading defers it. Visibility combines the resumed state with the
 * hidden state, so a resumed but hidden fragment counts as invisible.
 */
package com.galvivo.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** A fragment showing one list driven by a BaseListHelper over recycler_view, layout_refresh and layout_state. */
public abstract class BaseListFragment extends BaseFragment implements IBaseListInterface {

    /**
     * Null until initViews runs.
     */
    public BaseListHelper listHelper;
    private boolean visible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second registration of the same instance, which EventBus
        // would reject with an exception.
        if (isObserverEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void initViews() {
        // When swipe is disabled, the helper gets null in place of the refresh layout.
        listHelper = new BaseListHelper(this, getRootView().findViewById(R.id.recycler_view),
                isSwipeEnabled() ? getRootView().findViewById(R.id.layout_refresh) : null,
                getRootView().findViewById(R.id.layout_state));
        listHelper.initialize();
        initView();
        // With lazy loading on, this first load is skipped and left to whoever handles the first
        // showing.
        if (isAutoLoad() && !isLazyLoadEnabled()) {
            listHelper.loadPage(1, true);
        }
    }

    /** Whether the automatic first load waits until the page is first shown (see PagerListFragment). */
    public boolean isLazyLoadEnabled() {
        return false;
    }

    /** Called once the list is set up, before the first page is asked for. */
    public void initView() {
    }

    /** Whether pull-to-refresh is wired at all; isRefreshEnabled then switches it. */
    public boolean isSwipeEnabled() {
        return true;
    }

    /** Registers the fragment with EventBus for its lifetime. */
    public boolean isObserverEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void refresh() {
        listHelper.loadPage(1, true);
    }

    public List<CardItem> getItems() {
        return listHelper.getData();
    }

    public void notifyDataChanged() {
        listHelper.adapter.notifyDataChanged();
    }

    public void applySkin() {
        if (listHelper != null && listHelper.adapter != null) {
            listHelper.adapter.refreshAll();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    private void setVisible(boolean visible) {
        // A callback fires only on a real change, so onResume after onHiddenChanged(false) does
        // not call onVisible twice.
        if (this.visible != visible) {
            this.visible = visible;
            if (visible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes, so being resumed alone does not make it visible.
        setVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a paused fragment leaves it invisible; the later onResume then reports it as
        // visible.
        setVisible(!hidden && isResumed());
    }

    @Override
    public void onDestroy() {
        // This checks the actual registration rather than isObserverEnabled, so any registration
        // made in onCreate is undone here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
