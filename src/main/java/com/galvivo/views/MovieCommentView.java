/*
 * A pager page that inflates the movie comment layout and binds nothing to it.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.views.view_pager.PagerLayout;

public class MovieCommentView extends PagerLayout {

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_view;
    }

    /**
     * Left empty: no view in the inflated layout is looked up or filled.
     */
    @Override
    protected void initViews(View root) {

    }

    public MovieCommentView(Context context) {
        super(context);
    }

    public MovieCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
