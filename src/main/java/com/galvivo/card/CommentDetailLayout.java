/*
 * Shows one comment as a header and its replies as a local list, with no URL, no automatic load,
 * no paging and no pull-to-refresh. bindData stores the comment, fills the header and loads page
 * 1, for which parseData turns every reply that has text into a type 29 card while ignoring its
 * string argument. getHeaderView builds the header on first call and returns that same instance
 * afterwards. The close button posts a CommentDetailEvent with false and no comment.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.request.net.data.CommentRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardFactoryProvider;
import app.events.CommentDetailEvent;

/** The comment detail drawer: the comment as the header and its replies as the list (card 29). */
public class CommentDetailLayout extends BaseListLayout implements View.OnClickListener {

    private CommentDetailHeaderView headerView;
    private CommentRequest comment;

    public CommentDetailLayout(Context context) {
        super(context);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Retry path: shows the loading state, then runs page 1 again from the stored comment.
     */
    public static void handleStateView(CommentDetailLayout layout, View view) {
        layout.listHelper.stateLayout.showLoading();
        layout.listHelper.loadPage(1, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_detail_layout;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /** Shows the comment carried by the item and lists its replies. */
    public void bindData(CardItem item) {
        // An item without a CommentRequest is ignored, so the previous comment stays on screen.
        if (item == null || !(item.getData() instanceof CommentRequest)) {
            return;
        }
        comment = (CommentRequest) item.getData();
        ((CommentDetailHeaderView) getHeaderView()).bindComment(comment);
        // The reload is needed because parseData reads the newly stored comment; without it, the
        // old replies would stay listed.
        listHelper.loadPage(1, true);
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> list = new ArrayList<>();
        // Before any bindData, comment is null and the list comes out empty.
        if (comment == null || comment.getReplies() == null) {
            return list;
        }
        for (CommentRequest reply : comment.getReplies()) {
            // filterComment does not read its header argument, so a null headerView does not
            // matter here.
            if (CommentDetailHeaderView.filterComment(headerView, reply)) {
                list.add(new CardItem(29, reply));
            }
        }
        return list;
    }

    @Override
    public void onLoadFailed(int page, Throwable error) {
        // Any failure shows the state layout's error view, with a listener bound to this layout.
        listHelper.stateLayout.showError(new CommentDetailLayoutListener(this));
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public View getHeaderView() {
        // Built on the first call only, so bindData and the list share one header instance.
        if (headerView == null) {
            headerView = new CommentDetailHeaderView(getContext());
        }
        return headerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new CommentDetailEvent(false, null));
        }
    }
}
