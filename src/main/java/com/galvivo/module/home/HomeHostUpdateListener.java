/*
 * Bridges IntegralTaskManager completion to the home host: when the manager reports completion,
 * the stored host's record-task update handler runs.
 */
package com.galvivo.module.home;

import com.galvivo.module.integral.IntegralTaskManager;

public final class HomeHostUpdateListener implements IntegralTaskManager.OnCompleteListener {
   public final FragmentHomeHost host;

   public HomeHostUpdateListener(FragmentHomeHost host) {
      this.host = host;
   }

   @Override
   public final void onComplete() {
      FragmentHomeHost.onRecordTaskUpdated(this.host);
   }
}
