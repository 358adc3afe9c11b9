/*
 * Click listener that hands every click on its view, together with the owning card, to
 * DownloadVideoCardImpl.dispatchDownloadClick.
 */
package com.galvivo.card;

import android.view.View;

public final class DownloadVideoClickListener implements View.OnClickListener {
    public final DownloadVideoCardImpl card;

    public DownloadVideoClickListener(DownloadVideoCardImpl downloadVideoCardImpl) {
        this.card = downloadVideoCardImpl;
    }

    @Override
    public final void onClick(View view) {
        DownloadVideoCardImpl.dispatchDownloadClick(this.card, view);
    }
}
