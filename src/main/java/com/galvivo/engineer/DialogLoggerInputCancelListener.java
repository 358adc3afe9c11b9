/*
 * Click listener that keeps a DialogLoggerInput and passes each click, with the clicked view, to
 * DialogLoggerInput.onCancelClick.
 */
package com.galvivo.engineer;

import android.view.View;

public final class DialogLoggerInputCancelListener implements View.OnClickListener {
    public final DialogLoggerInput dialog;

    public DialogLoggerInputCancelListener(DialogLoggerInput dialogLoggerInput) {
        this.dialog = dialogLoggerInput;
    }

    @Override
    public final void onClick(View view) {
        DialogLoggerInput.onCancelClick(this.dialog, view);
    }
}
