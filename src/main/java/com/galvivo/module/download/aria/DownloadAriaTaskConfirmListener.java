/*
 * Forwards a ConfirmDialog result to the static ActivityDownloadAria.onDeleteDialogResult. Along
 * with the result, it passes the dialog, fragment owner and activity that were captured when the
 * listener was built.
 */
package com.galvivo.module.download.aria;

import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.fragment.FragmentOwner;

public final class DownloadAriaTaskConfirmListener implements ConfirmDialog.OnActionListener
{
    public final ConfirmDialog dialog;
    public final FragmentOwner fragment;
    public final ActivityDownloadAria activity;
    
    public DownloadAriaTaskConfirmListener(final ConfirmDialog dialog, final FragmentOwner fragment, final ActivityDownloadAria activity) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.activity = activity;
    }
    
    @Override
    public final void onResult(final boolean b) {
        // The arguments go in the order dialog, fragment, activity, and then the result flag.
        ActivityDownloadAria.onDeleteDialogResult(this.dialog, this.fragment, this.activity, b);
    }
}
