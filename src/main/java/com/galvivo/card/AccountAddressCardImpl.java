/*
 * Shows one saved account address as a card and reports taps to whatever listens for the card's
 * events. initView looks up the child views once. bindData then fills them from the
 * RespAccountAddress carried by the CardItem and keeps that object. A later onClick sends the same
 * object with event code 1 for the delete view, or code 0 for a tap anywhere else on the card.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.RespAccountAddress;

public class AccountAddressCardImpl extends AbsCardItemView implements View.OnClickListener {
    private RespAccountAddress address;

    public AccountAddressCardImpl(Context context) {
        super(context);
    }

    private AddressViews views;

    @Override
    protected int getLayoutId() {
        return R.layout.account_address_card_impl;
    }

    @Override
    protected void initView(View view) {
        // Views are found from the card itself rather than from the inflated view passed in.
        views = new AddressViews(this);
        views.delete.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        address = (RespAccountAddress) data.getData();

        views.account.setText(address.getNumber());
        if (!TextUtils.isEmpty(address.getMark())) {
            views.bank.setText(" | " + address.getMark());
        }
        else {
            // The bank line is cleared explicitly so that a card bound again does not keep the
            // previous address's mark.
            views.bank.setText("");
        }
        views.name.setText(address.getName());
        views.title.setText(address.getType());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            // address is whatever bindData stored last; it stays null if a click arrives before
            // any binding.
            dispatchEvent(1, address);
        }
        else {
            dispatchEvent(0, address);
        }
    }


    static class AddressViews {
        TextView title;
        TextView bank;
        TextView name;
        TextView account;
        TextView delete;

        AddressViews(View view) {
            title = view.findViewById(R.id.tv_title);
            bank = view.findViewById(R.id.tv_bank);
            name = view.findViewById(R.id.tv_name);
            account = view.findViewById(R.id.tv_account);
            delete = view.findViewById(R.id.tv_delete);
        }
    }

}
