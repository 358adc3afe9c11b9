/*
 * Retry listener for the invite host's error view: a click goes through InviteHostCallback's
 * static dispatcher, which reloads the host's wallet data.
 */
package com.galvivo.module.invite;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class InviteHostRetryListener implements StatefulLayout.OnRetryClickListener {
   public final InviteHostCallback callback;

   public InviteHostRetryListener(InviteHostCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onRetryClick(View view) {
      InviteHostCallback.dispatchRetry(this.callback, view);
   }
}
