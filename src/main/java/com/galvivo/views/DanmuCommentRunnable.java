/*
 * Runnable that passes a DanmuCommentView and a show flag, both fixed at construction, to
 * DanmuCommentView.applyDanmuState when run.
 */
package com.galvivo.views;

public final class DanmuCommentRunnable implements Runnable{

    public final DanmuCommentView view;
    public final boolean show;

    public DanmuCommentRunnable(DanmuCommentView view, boolean show) {
        this.view = view;
        this.show = show;
    }

    @Override
    public void run() {
        DanmuCommentView.applyDanmuState(this.view,this.show);
    }
}
