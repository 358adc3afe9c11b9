/*
 * Redraws ActivityBalance's account area from the server's address list. The current selection is
 * shown as a card when its id is still listed; otherwise the add-account button is shown and the
 * selection is cleared.
 */
package com.galvivo.module.personal;

import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.request.net.data.RespAccountAddress;
import com.galvivo.request.utils.SubscriberAdapter;

import app.utils.CollectionUtils;
import app.cards.CardFactoryProvider;

import java.util.List;

class AddressListCallback extends SubscriberAdapter<List<RespAccountAddress>> {

    AddressListCallback(ActivityBalance balance) {
        this.balance = balance;
    }

    /**
     * Reads and writes the activity's package-private views and selectedAddress directly.
     */
    final ActivityBalance balance;

    @Override
    public void onError(@NonNull Throwable e) {
        // On error the account area is left as it was.
        balance.views.stateLayout.hideLoading();
    }

    @Override
    public void onNext(List<RespAccountAddress> result) {
        balance.views.stateLayout.hideLoading();
        if (!CollectionUtils.isEmpty(result) && balance.selectedAddress != null) {
            balance.views.accountLayout.removeAllViews();
            // show the selected address only if it is still in the list
            for (RespAccountAddress address : result) {
                // Matching is by id, and the card binds the stored selection rather than the list
                // entry. With a selection of id 7, the list [3, 7] shows the card and [3] falls
                // through to the add button.
                if (address.getId() == balance.selectedAddress.getId()) {
                    AbsCardItemView itemView = CardFactoryProvider.getInstance().createCard(balance, 51);
                    itemView.bindData(new CardItem(balance.selectedAddress));
                    balance.views.accountLayout.addView(itemView);
                    itemView.setOnClickListener(this::openAddressPage);
                    return;
                }
            }
            balance.views.accountLayout.addView(balance.addAddressView);
            balance.selectedAddress = null;
        } else {
            balance.views.accountLayout.removeAllViews();
            balance.views.accountLayout.addView(balance.addAddressView);
            balance.selectedAddress = null;
        }

    }

    /**
     * Reopens the address picker with request code 1000, so ActivityBalance.onActivityResult
     * handles the new pick.
     */
    private void openAddressPage(View view) {

        CommonFragmentActivity.startForResult(balance, FragmentAccountAddress.class, null, 1000);
    }
}
