/*
 * Click handler bound to the player's image_bt button. It opens the P2P info popup for the URL
 * captured when the button was bound.
 */
package com.galvivo.module.player.player;

import android.view.View;

public final class SourceClickListener implements View.OnClickListener {
   public final MaxVideoPlayerView playerView;
   public final String url;

   public SourceClickListener(MaxVideoPlayerView playerView, String url) {
      this.playerView = playerView;
      this.url = url;
   }

   @Override
   public final void onClick(View view) {
      MaxVideoPlayerView.showPopupClick(this.playerView, this.url, view);
   }
}
