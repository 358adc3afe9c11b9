/*
 * Receives wallet data for FragmentInviteHost. On success it shows the content, saves the balance
 * in the host's static field, binds that value to the title card and rebuilds the pages from the
 * counts. On error it shows a retry view that reloads through loadData.
 */
package com.galvivo.module.invite;

import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.WalletInfo;
import com.galvivo.request.utils.SubscriberAdapter;

class InviteHostCallback extends SubscriberAdapter<WalletInfo> {
   final FragmentInviteHost host;

   InviteHostCallback(FragmentInviteHost host) {
      this.host = host;
   }

   public static void dispatchRetry(InviteHostCallback callback, View view) {
      callback.retry(view);
   }

   private void retry(View v) {
      this.host.loadData();
   }

   @Override
   public void onError(@NonNull Throwable t) {
      super.onError(t);
      this.host.viewHolder.stateLayout.showError(new InviteHostRetryListener(this));
   }

   @Override
   public void onNext(WalletInfo info) {
      super.onNext(info);
      this.host.viewHolder.stateLayout.showContent();
      // The balance is stored statically before binding, and the card then reads it back from that
      // field.
      FragmentInviteHost.balance = info.getBalance();
      this.host.viewHolder.inviteTitle.bindData(new CardItem(Float.valueOf(FragmentInviteHost.balance)));
      this.host.setupPages(info.getRemainCount(), info.getInviteCount(), info.getExtraCount());
   }
}
