/*
 * Click listener that hands the clicked view and the stored IntegralCenterActivity to that
 * activity's static get-points button handler.
 */
package com.galvivo.module.integral;

import android.view.View;

public final class IntegralCenterActionListener implements View.OnClickListener {
   public final IntegralCenterActivity activity;

   public IntegralCenterActionListener(IntegralCenterActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      IntegralCenterActivity.onGetPointsButtonClick(this.activity, view);
   }
}
