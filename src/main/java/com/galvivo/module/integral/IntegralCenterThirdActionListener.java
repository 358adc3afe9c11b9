/*
 * Click listener that forwards a click, with its view, to the static redeem-button handler of the
 * stored IntegralCenterActivity.
 */
package com.galvivo.module.integral;

import android.view.View;

public final class IntegralCenterThirdActionListener implements View.OnClickListener {
   public final IntegralCenterActivity activity;

   public IntegralCenterThirdActionListener(IntegralCenterActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      IntegralCenterActivity.onRedeemButtonClick(this.activity, view);
   }
}
