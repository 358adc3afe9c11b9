/*
 * Lists the user's withdrawal accounts from a single unpaged request, one AccountAddressCardImpl
 * per account. Card action 0 returns the tapped account to the hosting activity as the "data"
 * extra with RESULT_OK and finishes. Action 1 asks for confirmation, deletes the account through
 * AccountApiClient and reloads page 1 on success. The add button opens FragmentAccountAddressAdd
 * in a CommonFragmentActivity and marks the list for reload on the next onResume.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.AccountAddressCardImpl;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.RespAccountAddress;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The withdrawal accounts: tap one to choose it (returned as "data"), delete one, or add a new one. */
public class FragmentAccountAddress extends BaseListFragment {
    /**
     * Every parsed address uses this one card type, and the factory ignores the type anyway.
     */
    private static final int CARD_ADDRESS = 1;
    /**
     * Set when the add screen opens. onResume clears it and reloads, so returning from that screen
     * refreshes the list once.
     */
    private boolean reloadOnResume;

    @Override
    protected int getLayoutId() {
        return R.layout.list_with_title_layout;
    }

    @Override
    public void initView() {
        ((TextView) getRootView().findViewById(R.id.tv_title)).setText("收款账户");
        getRootView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
        TextView addView = getRootView().findViewById(R.id.tv_action);
        addView.setText("添加");
        addView.setVisibility(android.view.View.VISIBLE);
        addView.setOnClickListener(v -> {
            reloadOnResume = true;
            CommonFragmentActivity.start(getContext(), FragmentAccountAddressAdd.class, null);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also needs listHelper. If listHelper is still null, the flag stays set until a later
        // resume finds it.
        if (reloadOnResume && listHelper != null) {
            reloadOnResume = false;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/account/address/list";
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Paging is off, so the list is only ever loaded as page 1.
        return false;
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        return new CardFactory<CardItem, AbsCardItemView>() {
            @Override
            public AbsCardItemView createCard(Context context, int cardType) {
                return new AccountAddressCardImpl(context);
            }

            @Override
            public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean isEditMode) {
                // Edit mode makes no difference to this card.
                return createCard(context, cardType);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CardItem> parseData(String json) {
        List<CardItem> items = new ArrayList<>();
        // A failed response yields an empty list rather than an error, and a null data list does
        // the same.
        ApiResponse response = new ApiResponse(json);
        if (!response.isSuccess()) {
            return items;
        }
        List<RespAccountAddress> list = (List<RespAccountAddress>) response.parseData(new TypeToken<List<RespAccountAddress>>() {
        }.getType());
        if (list != null) {
            for (RespAccountAddress address : list) {
                items.add(new CardItem(CARD_ADDRESS, address));
            }
        }
        return items;
    }

    @Override
    public void onCardItemClick(int action, Object data, AbsCardItemView view) {
        if (!(data instanceof RespAccountAddress)) {
            return;
        }
        RespAccountAddress address = (RespAccountAddress) data;
        // Action codes come from the card: 0 chooses the account, 1 deletes it, and any other
        // action is ignored.
        if (action == 0) {
            Activity activity = requireActivity();
            Intent result = new Intent();
            result.putExtra("data", address);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else if (action == 1) {
            CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitleText("删除账户");
            dialog.setMessageText("确认删除“" + address.getNumber() + "”?");
            dialog.setActionListener(confirmed -> {
                // The dialog closes on both answers; only a confirmation sends the delete.
                dialog.dismiss();
                if (confirmed) {
                    deleteAddress(address);
                }
            });
            dialog.show();
        }
    }

    private void deleteAddress(RespAccountAddress address) {
        AccountApiClient.getInstance().deleteAddress(address.getId(), new SubscriberAdapter<String>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // The error's message is shown as it is.
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                ToastUtils.show("删除成功");
                // Reloads page 1 with the same call used on resume, so the deleted account drops
                // out of the list.
                listHelper.loadPage(1, true);
            }
        });
    }
}
