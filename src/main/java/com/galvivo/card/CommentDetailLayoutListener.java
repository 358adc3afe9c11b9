/*
 * Retry listener for a stateful layout that forwards each retry click, with the clicked view, to
 * CommentDetailLayout.handleStateView for the layout it was built with.
 */
package com.galvivo.card;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class CommentDetailLayoutListener implements StatefulLayout.OnRetryClickListener {
    public final CommentDetailLayout layout;

    public CommentDetailLayoutListener(CommentDetailLayout commentDetailLayout) {
        this.layout = commentDetailLayout;
    }

    @Override
    public final void onRetryClick(View view) {
        CommentDetailLayout.handleStateView(this.layout, view);
    }
}
