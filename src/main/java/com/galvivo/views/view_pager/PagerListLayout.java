package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.IBaseListInterface;

/** A paged list page of a PagerHostLayout: a BaseListHelper over recycler_view, layout_refresh and layout_state that asks for its first page the first time the page is shown. */
public abstract class PagerListLayout extends PagerLayout implements IBaseListInterface {

    protected BaseListHelper listHelper;
    private boolean loaded;

    public PagerListLayout(Context context) {
        super(context);
    }

    public PagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    protected void initViews(View root) {
        View parent = root != null ? root : this;
        listHelper = new BaseListHelper(this, parent.findViewById(R.id.recycler_view),
                parent.findViewById(R.id.layout_refresh), parent.findViewById(R.id.layout_state));
        listHelper.initialize();
        initView();
    }

    /** Called once the list is set up, before the first page is asked for. */
    public void initView() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadFirstPage();
        }
    }

    /** Asks for the first page, once. */
    protected void loadFirstPage() {
        if (!loaded && isAutoLoad()) {
            loaded = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }
}
