/*
 * Click listener that keeps a DialogLoggerInput and passes each click, with the clicked view, to
 * DialogLoggerInput.onConfirmClick.
 */
package com.galvivo.engineer;

import android.view.View;

public final class DialogLoggerInputConfirmListener implements View.OnClickListener {
    public final DialogLoggerInput dialog;

    public DialogLoggerInputConfirmListener(DialogLoggerInput dialogLoggerInput) {
        this.dialog = dialogLoggerInput;
    }

    @Override
    public final void onClick(View view) {
        DialogLoggerInput.onConfirmClick(this.dialog, view);
    }
}
