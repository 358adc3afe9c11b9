/*
 * Dialog action listener that keeps both an activity and the CommonDialog it answers, and on each
 * result forwards both, plus the confirmed flag, to EngineerActivity.onClearConfirm.
 */
package com.galvivo.engineer;

import com.galvivo.views.CommonDialog;

public final class EngineerActivityToggleListener implements CommonDialog.OnActionListener {
    public final EngineerActivity activity;
    public final CommonDialog dialog;

    public EngineerActivityToggleListener(EngineerActivity engineerActivity, CommonDialog commonDialog) {
        this.activity = engineerActivity;
        this.dialog = commonDialog;
    }

    @Override
    public final void onResult(boolean confirmed) {
        EngineerActivity.onClearConfirm(this.activity, this.dialog, confirmed);
    }
}
