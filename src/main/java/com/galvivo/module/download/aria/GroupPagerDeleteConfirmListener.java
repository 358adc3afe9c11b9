/*
 * Forwards a ConfirmDialog result to the static FragmentDownloadGroupPager.confirmDelete. Along
 * with the result, it passes the download entity, pager and dialog that were captured when the
 * listener was built.
 */
package com.galvivo.module.download.aria;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.views.ConfirmDialog;

public final class GroupPagerDeleteConfirmListener implements ConfirmDialog.OnActionListener {
    public final DownloadEntity entity;
    public final FragmentDownloadGroupPager pager;
    public final ConfirmDialog dialog;

    public GroupPagerDeleteConfirmListener(final DownloadEntity entity, final FragmentDownloadGroupPager pager, final ConfirmDialog dialog) {
        this.entity = entity;
        this.pager = pager;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(final boolean b) {
        // The arguments keep the constructor's order of entity, pager and dialog, followed by the
        // result flag.
        FragmentDownloadGroupPager.confirmDelete(this.entity, this.pager, this.dialog, b);
    }
}
