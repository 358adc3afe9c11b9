/*
 * Runnable that, when run, calls FragmentHomeHost's retry-timeout handler for the host it was
 * built with.
 */
package com.galvivo.module.home;

public final class HomeHostRefreshTask implements Runnable {
   public final FragmentHomeHost host;

   public HomeHostRefreshTask(FragmentHomeHost host) {
      this.host = host;
   }

   @Override
   public final void run() {
      FragmentHomeHost.onRetryTimeout(this.host);
   }
}
