/*
 * Click listener that passes the tapped view to CommentInputDialog.selectColor, together with the
 * dialog it was built for.
 */
package com.galvivo.views;

import android.view.View;

public final class ColorClickListener implements View.OnClickListener {

    public final CommentInputDialog dialog;

    public ColorClickListener(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CommentInputDialog.selectColor(this.dialog, view);
    }
}
