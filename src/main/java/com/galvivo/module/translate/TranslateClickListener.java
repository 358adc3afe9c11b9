/*
 * Click listener that forwards each click, with the clicked view, to TranslateController's static
 * handleClick together with the controller given at construction.
 */
package com.galvivo.module.translate;

import android.view.View;

public final class TranslateClickListener implements View.OnClickListener {
    public final TranslateController owner;

    public TranslateClickListener(TranslateController translateController) {
        this.owner = translateController;
    }

    @Override
    public final void onClick(View view) {
        TranslateController.handleClick(this.owner, view);
    }
}
