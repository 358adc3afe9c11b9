/*
 * A custom empty-state view for search results. The base class provides the view to initViews,
 * which caches its message TextView in a holder. FragmentSearchPager pushes its current keyword in
 * through setKeyword whenever a new search starts.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;

public class SearchEmptyLayout extends BaseLayout implements View.OnClickListener {

    private EmptyViewHolder viewHolder;
    private String keyword;

    public SearchEmptyLayout(Context context) {
        super(context);
    }

    public SearchEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initViews(View view) {
        viewHolder = new EmptyViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_empty_layout_impl;
    }

    /**
     * Only stores the keyword; nothing on screen changes here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    static class EmptyViewHolder {
        TextView messageView;

        EmptyViewHolder(View view) {
            messageView = view.findViewById(R.id.tv_empty_msg);
        }
    }
}
