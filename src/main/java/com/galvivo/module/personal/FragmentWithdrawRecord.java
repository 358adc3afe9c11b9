/*
 * Lists the user's withdrawal requests from the wallet withdraw-list endpoint. The base list
 * fragment fetches that path and hands the response text to parseData, which unwraps it through
 * ApiResponse and turns each WithdrawRecord into a card. The card factory then draws every card
 * with AccountWithdrawCardImpl.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.card.AccountWithdrawCardImpl;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.WithdrawRecord;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The user's withdrawal requests and their states, newest first. */
public class FragmentWithdrawRecord extends BaseListFragment {
    private static final int CARD_WITHDRAW = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.list_with_title_layout;
    }

    @Override
    public void initView() {
        ((TextView) getRootView().findViewById(R.id.tv_title)).setText("提现记录");
        getRootView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    public String getRequestUrl() {
        // The endpoint path for the list request; the base list fragment makes the request itself.
        return "/api/v3/wallet/withdraw/list";
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        // Returns AccountWithdrawCardImpl for every card type, with or without edit mode.
        return new CardFactory<CardItem, AbsCardItemView>() {
            @Override
            public AbsCardItemView createCard(Context context, int cardType) {
                return new AccountWithdrawCardImpl(context);
            }

            @Override
            public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean isEditMode) {
                return createCard(context, cardType);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CardItem> parseData(String json) {
        List<CardItem> items = new ArrayList<>();
        ApiResponse response = new ApiResponse(json);
        // A response that is not successful gives an empty list instead of an error.
        if (!response.isSuccess()) {
            return items;
        }
        // The TypeToken keeps the element type, so the parser builds WithdrawRecord objects. The
        // cast is unchecked because parseData returns its result typed only by that Type.
        List<WithdrawRecord> list = (List<WithdrawRecord>) response.parseData(new TypeToken<List<WithdrawRecord>>() {
        }.getType());
        if (list != null) {
            for (WithdrawRecord record : list) {
                items.add(new CardItem(CARD_WITHDRAW, record));
            }
        }
        return items;
    }
}
