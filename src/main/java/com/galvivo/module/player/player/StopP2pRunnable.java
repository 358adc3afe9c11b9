/*
 * Task queued on BackgroundExecutor by releaseP2p to stop P2P playback for the player's last
 * played URL, off the UI thread.
 */
package com.galvivo.module.player.player;

public final class StopP2pRunnable implements Runnable {
   public final MaxVideoPlayerView playerView;

   public StopP2pRunnable(MaxVideoPlayerView playerView) {
      this.playerView = playerView;
   }

   @Override
   public final void run() {
      MaxVideoPlayerView.stopP2pDelayed(this.playerView);
   }
}
