/*
 * Retry listener for an invite list page: a click goes to FragmentInvitePager's static dispatcher,
 * which shows loading and reloads page 1.
 */
package com.galvivo.module.invite;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class InvitePagerRetryListener implements StatefulLayout.OnRetryClickListener {
   public final FragmentInvitePager pager;

   public InvitePagerRetryListener(FragmentInvitePager pager) {
      this.pager = pager;
   }

   @Override
   public final void onRetryClick(View view) {
      FragmentInvitePager.dispatchRetry(this.pager, view);
   }
}
