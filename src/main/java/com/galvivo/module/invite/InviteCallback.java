/*
 * Receives wallet data for ActivityInvite. On success it shows the content and writes the
 * remaining count, invite count and formatted balance into the activity's views. On error it shows
 * an error view whose retry, through InviteRetryListener and dispatchRetry, calls loadInviteData
 * again.
 */
package com.galvivo.module.invite;

import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.request.net.data.WalletInfo;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.SubscriberAdapter;

class InviteCallback extends SubscriberAdapter<WalletInfo> {
   final ActivityInvite activity;

   InviteCallback(ActivityInvite activity) {
      this.activity = activity;
   }

   public static void dispatchRetry(InviteCallback callback, View view) {
      callback.retry(view);
   }

   private void retry(View v) {
      this.activity.loadInviteData();
   }

   @Override
   public void onError(@NonNull Throwable e) {
      super.onError(e);
      this.activity.viewHolder.stateLayout.showError(new InviteRetryListener(this));
   }

   @Override
   public void onNext(WalletInfo walletInfo) {
      super.onNext(walletInfo);
      this.activity.viewHolder.stateLayout.showContent();
      // Prepending an empty string turns the count into text, so setText never treats the number
      // as a string resource id.
      this.activity.viewHolder.remainText.setText("" + walletInfo.getRemainCount());
      this.activity.viewHolder.inviteText.setText("" + walletInfo.getInviteCount());
      String balance = DramaUtils.formatDecimal(walletInfo.getBalance());
      this.activity.viewHolder.balanceText.setText(balance);
   }
}
