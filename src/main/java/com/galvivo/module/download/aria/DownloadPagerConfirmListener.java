/*
 * Forwards a ConfirmDialog result to the static FragmentDownloadPager.onDeleteConfirmed. Along
 * with the result, it passes the download entity, pager and dialog that were captured when the
 * listener was built.
 */
package com.galvivo.module.download.aria;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.views.ConfirmDialog;

public final class DownloadPagerConfirmListener implements ConfirmDialog.OnActionListener {
    public final DownloadEntity entity;
    public final FragmentDownloadPager pager;
    public final ConfirmDialog dialog;

    public DownloadPagerConfirmListener(final DownloadEntity entity, final FragmentDownloadPager pager, final ConfirmDialog dialog) {
        this.entity = entity;
        this.pager = pager;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(final boolean b) {
        // The arguments keep the constructor's order of entity, pager and dialog, followed by the
        // result flag.
        FragmentDownloadPager.onDeleteConfirmed(this.entity, this.pager, this.dialog, b);
    }
}
