/*
 * Retry listener for the invite screen's error view: the click goes to InviteCallback's
 * dispatcher, which reloads the activity's invite data.
 */
package com.galvivo.module.invite;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class InviteRetryListener implements StatefulLayout.OnRetryClickListener {
   public final InviteCallback callback;

   public InviteRetryListener(InviteCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onRetryClick(View view) {
      InviteCallback.dispatchRetry(this.callback, view);
   }
}
