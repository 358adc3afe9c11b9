/*
 * Shared, stateless click handler for the parse overlay's download button; it posts a
 * ParseRetryEvent through BirdParseView.
 */
package com.galvivo.module.player.player;

import android.view.View;

public final class BirdParseDownloadListener implements View.OnClickListener {
   public static final BirdParseDownloadListener INSTANCE = new BirdParseDownloadListener();

   private BirdParseDownloadListener() {
   }

   @Override
   public final void onClick(View view) {
      BirdParseView.onDownloadClick(view);
   }
}
