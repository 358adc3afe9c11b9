/*
 * Adapts a ConfirmDialog action callback to ActivityDownloadAria.onDialogResult. It passes along
 * the dialog it holds and the dialog's true or false result.
 */
package com.galvivo.module.download.aria;

import com.galvivo.views.ConfirmDialog;

public final class DownloadAriaConfirmListener implements ConfirmDialog.OnActionListener
{
    public final ConfirmDialog dialog;
    
    public DownloadAriaConfirmListener(final ConfirmDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onResult(final boolean b) {
        ActivityDownloadAria.onDialogResult(this.dialog, b);
    }
}
