/*
 * Click handler for the parse overlay's retry button, bound to one BirdParseView so the click
 * reaches that view's player.
 */
package com.galvivo.module.player.player;

import android.view.View;

public final class BirdParseRetryListener implements View.OnClickListener {
   public final BirdParseView parseView;

   public BirdParseRetryListener(BirdParseView parseView) {
      this.parseView = parseView;
   }

   @Override
   public final void onClick(View view) {
      BirdParseView.onRetryClick(this.parseView, view);
   }
}
