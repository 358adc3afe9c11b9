/*
 * Click listener that passes each click, with the clicked view and the owning card, to
 * MyCommentReplyCardImpl.onReplyClick.
 */
package com.galvivo.card;

import android.view.View;

public final class MyCommentReplyClickListener implements View.OnClickListener {
    public final MyCommentReplyCardImpl card;

    public MyCommentReplyClickListener(MyCommentReplyCardImpl myCommentReplyCardImpl) {
        this.card = myCommentReplyCardImpl;
    }

    @Override
    public final void onClick(View view) {
        MyCommentReplyCardImpl.onReplyClick(this.card, view);
    }
}
