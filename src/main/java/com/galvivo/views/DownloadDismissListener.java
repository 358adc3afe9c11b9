/*
 * Stateless dismiss listener with one shared instance; every dismiss is forwarded to
 * DialogDownloadEpisodeSelector.handleDismiss with the dismissed dialog.
 */
package com.galvivo.views;

import android.content.DialogInterface;

public final class DownloadDismissListener implements DialogInterface.OnDismissListener {

    public static final DownloadDismissListener INSTANCE = new DownloadDismissListener();

    private DownloadDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogDownloadEpisodeSelector.handleDismiss(dialog);
    }
}
