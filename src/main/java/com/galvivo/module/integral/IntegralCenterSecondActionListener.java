/*
 * Click listener that forwards a click, with its view, to the static details-button handler of the
 * IntegralCenterActivity it holds.
 */
package com.galvivo.module.integral;

import android.view.View;

public final class IntegralCenterSecondActionListener implements View.OnClickListener {
   public final IntegralCenterActivity activity;

   public IntegralCenterSecondActionListener(IntegralCenterActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      IntegralCenterActivity.onDetailsButtonClick(this.activity, view);
   }
}
