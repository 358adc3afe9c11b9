package com.galvivo.module.player.player;

/**
 * Runnable that stops the P2P stream of the URL captured at construction, when run on the
 * background executor.
 */
public final class StopP2pRunnable implements Runnable {
   public final MaxVideoPlayerView playerView;
   public final String url;

   public StopP2pRunnable(MaxVideoPlayerView playerView, String url) {
      this.playerView = playerView;
      this.url = url;
   }

   @Override
   public final void run() {
      MaxVideoPlayerView.stopP2pDelayed(this.playerView, this.url);
   }
}
