/*
 * Deferred task that postPlay schedules 200 ms later to hand the resolved URL to the player.
 */
package com.galvivo.module.player.player;

public final class PlayUrlRunnable implements Runnable {
   public final MaxVideoPlayerView playerView;
   public final String url;

   public PlayUrlRunnable(MaxVideoPlayerView playerView, String url) {
      this.playerView = playerView;
      this.url = url;
   }

   @Override
   public final void run() {
      MaxVideoPlayerView.playUrlDelayed(this.playerView, this.url);
   }
}
