/*
 * Drives a paged list: loadPage builds a request from the owner's URL, params and page-parameter
 * names, sends it as a string GET or an encrypted proto post, and passes the answer through the
 * owner's parse hook to showItems. showItems then sets the page, hasMore, the adapter's footer
 * state and the state layout. Local lists skip the network and hand the page number as text to
 * parseData. A generation counter, bumped by every clearing load, drops answers of superseded
 * requests. initialize must run before loading, since it creates the adapter and attaches the
 * listeners.
 */
package com.galvivo.base;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import com.base.model.proto.ApiResultProto;
import com.google.protobuf.InvalidProtocolBufferException;

import app.net.ApiCallback;
import app.net.ApiServices;
import app.net.RxSchedulers;
import app.net.ServiceFactory;
import app.net.security.RequestSecurity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The list engine: fills a RecyclerView page by page from the owner's URL or local items, with pull-to-refresh, load-more and the state views. */
public class BaseListHelper implements RecyclerListAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public enum RequestType {
        REQUEST_NET,
        REQUEST_LOCAL
    }

    private final IBaseListInterface owner;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public StatefulLayout stateLayout;
    public RecyclerListAdapter adapter;

    /**
     * Number of the page shown last; 0 until the first page lands, so loadMore then asks for page
     * 1.
     */
    private int page = 0;
    private boolean hasMore = true;
    /**
     * Blocks a non-clearing loadPage while a request is out; a clearing one still goes ahead and
     * outdates the older one through generation.
     */
    private boolean loading = false;
    private boolean refreshing = false;
    private boolean cacheable = false;
    private boolean showLoading = true;
    private boolean firstShown = false;
    private boolean hasHeader = false;
    private View footerView;
    /**
     * Each callback captures this value at request time and ignores its answer when it has moved
     * on.
     */
    private int generation = 0;

    public BaseListHelper(IBaseListInterface owner, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
            StatefulLayout stateLayout) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
    }

    public void initialize() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(owner.isRefreshEnabled());
            refreshLayout.setOnRefreshListener(this);
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = owner.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerListAdapter(recyclerView.getContext());
        adapter.setBaseListInterface(owner);
        adapter.setCardFactory(owner.getCardFactory());
        // hasHeader later keeps the empty view hidden, as the header counts as content.
        View header = owner.isHeaderEnabled() ? owner.getHeaderView() : null;
        if (header != null) {
            adapter.setHeaderView(layoutManager, header);
            hasHeader = true;
        }
        if (owner.isLoadMoreEnabled()) {
            footerView = owner.getFooterView();
            adapter.setFooterView(layoutManager, recyclerView, footerView);
            adapter.setLoadMoreListener(this);
            // Preloading is attached only with a positive lead count; it triggers loadMore before
            // the footer is reached.
            if (owner.isPreloadEnabled() && owner.getLoadMoreLastCount() > 0) {
                recyclerView.addOnScrollListener(new PreloadListener());
            }
        } else if (owner.getFooterView() != null) {
            adapter.setFooterView(layoutManager, recyclerView, owner.getFooterView());
        }
        recyclerView.setAdapter(adapter);
    }

    /** Asks for one page: from the owner's URL, or from the owner's parse hook for local lists. */
    public void loadPage(int page, boolean clear) {
        if (loading && !clear) {
            return;
        }
        loading = true;
        refreshing = clear;
        if (clear) {
            generation++;
        }
        final int gen = generation;
        // The full-screen loading view appears only when clearing with nothing listed; a refresh
        // over existing items keeps them visible.
        if (clear && showLoading && stateLayout != null && (adapter == null || adapter.getItems().isEmpty())) {
            stateLayout.showLoading();
        }
        if (owner.getRequestType() == RequestType.REQUEST_LOCAL) {
            cacheable = false;
            // For local lists the page number itself, e.g. "2", is the text parseData receives.
            onAnswer(page, String.valueOf(page), clear);
            return;
        }
        String url = owner.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            // With no URL the page shows as empty, which also sets hasMore to false.
            showItems(page, new ArrayList<>(), clear);
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (owner.getRequestParams() != null) {
            params.putAll(owner.getRequestParams());
        }
        String[] names = owner.getPageParamsNames();
        // Two names are needed: with {"page","size"}, page 2 and page size 20 the params get
        // page=2 and size=20.
        if (names != null && names.length > 1) {
            params.put(names[0], String.valueOf(page));
            params.put(names[1], String.valueOf(owner.getPageSize()));
        }
        Map<String, String> headers = owner.getHeaderParams() != null ? owner.getHeaderParams() : new HashMap<>();
        if (owner.useProto()) {
            loadProto(page, url, headers, params, clear);
            return;
        }
        Flowable<String> call = ServiceFactory.getDefault().get(url, headers, params);
        call.compose(RxSchedulers.<String>applySchedulers()).subscribe(new ApiCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Answer of a request outdated by a later clearing load; dropped without touching
                // any state.
                if (gen != generation) {
                    return;
                }
                // Only network answers are marked cacheable; local, cached and pushed pages reset
                // it.
                cacheable = true;
                onAnswer(page, json, clear);
            }

            @Override
            public boolean onFailure(Throwable e) {
                if (gen != generation) {
                    return true;
                }
                onFailed(page, e);
                return true;
            }
        });
    }

    private void loadProto(int page, String url, Map<String, String> headers, Map<String, String> params, boolean clear) {
        // Read again here, but loadPage calls this at once, so it equals the gen captured there.
        final int gen = generation;
        RequestSecurity security = RequestSecurity.getInstance();
        ApiServices.getApi().postProto(url, headers, security.createBody(security.encryptParams(params)))
                .compose(RxSchedulers.<ApiResultProto.ApiResult>applySchedulers())
                .subscribe(new ApiCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) {
                        if (gen != generation) {
                            return;
                        }
                        List<CardItem> items;
                        try {
                            // Parse errors take the same failure path as network errors.
                            items = owner.parseProto(result);
                        } catch (InvalidProtocolBufferException | RuntimeException e) {
                            onFailed(page, e);
                            return;
                        }
                        cacheable = true;
                        showItems(page, items != null ? items : new ArrayList<>(), clear);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        if (gen != generation) {
                            return true;
                        }
                        onFailed(page, e);
                        return true;
                    }
                });
    }

    /** Shows an answer obtained elsewhere (a cache, an event, or null for local lists) as the next page, or as the first when clear is set. */
    public void refresh(String json, boolean clear) {
        // Generation is not bumped, so a request already in flight still lands afterwards. With
        // page 3 shown, a non-clearing call becomes page 4.
        loading = true;
        refreshing = clear;
        cacheable = false;
        onAnswer(clear ? 1 : page + 1, json, clear);
    }

    public void setCardItems(List<CardItem> items, boolean clear) {
        // Skips parsing and the loading flags and shows the list straight away as the next page or
        // the first.
        showItems(clear ? 1 : page + 1, items != null ? items : new ArrayList<>(), clear);
    }

    public void loadMore() {
        if (hasMore && !loading) {
            loadPage(page + 1, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore && !loading) {
            loadPage(page + 1, false);
        } else if (adapter != null) {
            // When no load starts, the footer is reset: READY if more pages remain (a load is
            // running), EMPTY otherwise.
            adapter.setLoadState(hasMore ? RecyclerListAdapter.ELoadState.READY : RecyclerListAdapter.ELoadState.EMPTY);
        }
    }

    @Override
    public void onRefresh() {
        owner.onRefresh();
        // The owner's hook always runs; a reload follows only for URL or local lists.
        if (!TextUtils.isEmpty(owner.getRequestUrl()) || owner.getRequestType() == RequestType.REQUEST_LOCAL) {
            loadPage(1, true);
        }
    }

    private void onAnswer(int page, String json, boolean clear) {
        List<CardItem> items;
        try {
            // Only RuntimeException is caught; the owner parses JSON, or for local lists builds
            // items from the page number.
            items = owner.parseData(json);
        } catch (RuntimeException e) {
            onFailed(page, e);
            return;
        }
        showItems(page, items != null ? items : new ArrayList<>(), clear);
    }

    private void showItems(int page, List<CardItem> items, boolean clear) {
        this.page = page;
        loading = false;
        refreshing = false;
        // With page size 20, a page of 20 items keeps hasMore true and 19 ends it, so a final full
        // page costs one more request that comes back empty.
        hasMore = owner.isLoadMoreEnabled() && !items.isEmpty() && items.size() >= owner.getPageSize();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (clear) {
                // Copied so the adapter does not hold the caller's list.
                adapter.setItems(new ArrayList<>(items));
            } else {
                adapter.appendItems(items);
            }
            // READY when more pages remain; GONE when nothing is listed and the owner wants no
            // footer then; EMPTY otherwise.
            adapter.setLoadState(hasMore ? RecyclerListAdapter.ELoadState.READY
                    : adapter.getItems().isEmpty() && !owner.showFooterWhenEmpty()
                    ? RecyclerListAdapter.ELoadState.GONE : RecyclerListAdapter.ELoadState.EMPTY);
        }
        if (stateLayout != null) {
            if (getData().isEmpty() && owner.isEmptyViewEnabled() && !hasHeader) {
                stateLayout.showEmpty();
            } else {
                stateLayout.showContent();
            }
        }
        owner.onLoadFinished();
        // Fires once per helper, on the first shown page, even an empty one.
        if (!firstShown) {
            firstShown = true;
            owner.onFirstShow();
        }
    }

    /**
     * page and hasMore stay as they were, so the next loadMore asks for the same page again.
     */
    private void onFailed(int page, Throwable e) {
        loading = false;
        refreshing = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setLoadState(RecyclerListAdapter.ELoadState.FAILED);
        }
        if (stateLayout != null && getData().isEmpty()) {
            // The full-screen error with retry appears only when nothing is listed; otherwise only
            // the footer shows FAILED.
            stateLayout.showError((StatefulLayout.OnRetryClickListener) v -> loadPage(1, true));
        }
        owner.onLoadFailed(page, e);
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isFirstPage() {
        // Also true at 0, before anything has loaded.
        return page <= 1;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Whether the page shown last came from the network, so its answer may be kept as a cache. */
    public boolean isCacheable() {
        return cacheable;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setState(AbsStatefulLayout.State state) {
        if (stateLayout == null) {
            return;
        }
        switch (state) {
            case PROGRESS:
                stateLayout.showLoading();
                break;
            case EMPTY:
                stateLayout.showEmpty();
                break;
            case ERROR:
                stateLayout.showError((StatefulLayout.OnRetryClickListener) v -> loadPage(1, true));
                break;
            default:
                stateLayout.showContent();
                break;
        }
    }

    public List<CardItem> getData() {
        // A fresh empty list when initialize made no adapter.
        return adapter != null ? adapter.getItems() : new ArrayList<>();
    }

    public RecyclerListAdapter getAdapter() {
        return adapter;
    }

    private class PreloadListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Only downward scrolls count, and only with a LinearLayoutManager or a subclass of
            // it.
            if (dy <= 0 || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
            // With 30 adapter items and a lead of 5, loadMore fires once the last visible position
            // is 24 or more.
            if (adapter.getItemCount() - 1 - last <= owner.getLoadMoreLastCount()) {
                loadMore();
            }
        }
    }
}
