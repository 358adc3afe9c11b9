/*
 * Forwards a retry click from a StatefulLayout, with the clicked view, to FragmentHomeHost's
 * static retry handler for the stored host.
 */
package com.galvivo.module.home;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class HomeHostRetryListener implements StatefulLayout.OnRetryClickListener {
   public final FragmentHomeHost host;

   public HomeHostRetryListener(FragmentHomeHost host) {
      this.host = host;
   }

   @Override
   public final void onRetryClick(View view) {
      FragmentHomeHost.onRetryClick(this.host, view);
   }
}
