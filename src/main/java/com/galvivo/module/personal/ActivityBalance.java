/*
 * Shows the user's balance, lets them pick a fixed withdrawal amount and a saved account, then
 * submits a withdrawal request. onResume reloads the balance and the address list. The balance
 * reply preselects the first amount and dims amounts above the balance, while AddressListCallback
 * redraws the account area from the address list. The chosen address lives in selectedAddress: it
 * is set from the address picker's result and cleared by AddressListCallback when it is no longer
 * listed. Each amount view carries its value as an Integer tag, which selection and submission
 * read back.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.base.SwipeActivity;
import com.galvivo.request.net.data.AccountInfo;
import com.galvivo.request.net.data.BalanceConfig;
import com.galvivo.request.net.data.RespAccountAddress;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RollingNumberTextView;
import com.galvivo.views.widgets.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.utils.LoginRouter;
import app.events.VipCloseEvent;

public class ActivityBalance extends SwipeActivity implements View.OnClickListener {
    /**
     * Package-private so that AddressListCallback can reach the views, the add-account button and
     * the current selection.
     */
    BalanceViews views;
    /**
     * A single inflated add-account button, reused each time the account area falls back to it.
     */
    View addAddressView;
    RespAccountAddress selectedAddress;

    /**
     * setAmountSelected writes this on every select or deselect, so between submits it holds the
     * last touched amount rather than the selection; submitWithdraw recomputes it from the grid
     * first.
     */
    private int selectedAmount = -1;
    /**
     * The balance after DramaUtils.toMoney, used to gate the amounts; it stays 0 until the first
     * balance reply arrives.
     */
    private float balance = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new BalanceViews(this);
        views.backLayout.setOnClickListener(this);
        views.submitButton.setOnClickListener(this);
        views.inviteButton.setOnClickListener(this);
        // The five fixed amounts are added in this order, so child 0 is the 10 item that
        // loadBalance preselects.
        views.amountGrid.addView(createAmountItem(10));
        views.amountGrid.addView(createAmountItem(30));
        views.amountGrid.addView(createAmountItem(50));
        views.amountGrid.addView(createAmountItem(100));
        views.amountGrid.addView(createAmountItem(200));

        addAddressView = LayoutInflater.from(this).inflate(R.layout.address_btn_layout, null);
        addAddressView.setOnClickListener(this::openAccountAddress);

        // Registered here and unregistered in onDestroy, so a VipCloseEvent can close this screen
        // while it exists.
        EventBus.getDefault().register(this);
    }

    private TextView createAmountItem(int value) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.balance_money_item, null);
        tv.setText(value + "元");
        // The tag keeps the int value, which the enable, select and submit logic read back.
        tv.setTag(value);
        tv.setOnClickListener(v -> {
            // Only amounts strictly below the balance can be picked. With a balance of 30, tapping
            // 30 shows the insufficient-coins toast.
            if (value < balance) {
                clearAmountSelection();
                setAmountSelected(tv, true);
            }else {
                ToastUtils.show("金币不足");
            }
        });
        return tv;
    }

    private void openAccountAddress(View v) {
        // Request code 1000 is the one onActivityResult checks for a picked address.
        CommonFragmentActivity.startForResult(this, FragmentAccountAddress.class, null, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned address replaces the selection; a null data intent keeps the previous one.
        if (requestCode == 1000) {
            if (data != null) {
                selectedAddress = (RespAccountAddress) data.getSerializableExtra("data");
            }

        }
        // Runs for every result, so the account area is redrawn and a selection that is no longer
        // listed is dropped.
        loadAddresses();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }

        if (v.getId() == R.id.btn_submit) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitleText("提现提示")
                    .setMessageText("确定提现到账户？")
                    .setActionListener(result -> confirmWithdrawDialog(dialog, result)).show();
        }

        if (v.getId() == R.id.btn_invite) {
            CommonFragmentActivity.start(this, FragmentWithdrawRecord.class, null);
        }

    }

    /**
     * Submits only when the dialog reports a positive result, and dismisses the dialog either way.
     */
    private void confirmWithdrawDialog(CommonDialog dialog, boolean result) {
        if (result) {
            submitWithdraw();
        }
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This first updateAmountEnabled call uses the last known balance, which is 0 on the first
        // resume and dims every amount. loadBalance runs it again once fresh data arrives.
        loadBalance();
        updateAmountEnabled();
        loadAddresses();
    }

    private void loadBalance() {
        views.stateLayout.showLoading();
        AccountApiClient.getInstance().getAccountInfo(new SubscriberAdapter<AccountInfo>() {
            @Override
            public void onError(@NonNull Throwable e) {

                views.stateLayout.hideLoading();
            }

            @Override
            public void onNext(AccountInfo result) {
                views.stateLayout.hideLoading();
                // The top view shows the raw balance, while the second view and the selection gate
                // use the value converted by DramaUtils.toMoney.
                float tempBalance = (float) result.getBalance();
                views.balanceView.setNumber(tempBalance, true);

                balance = DramaUtils.toMoney(tempBalance);
                views.balanceView2.setNumber(balance, true);

                clearAmountSelection();
                // The first amount is selected before the affordability pass. With a balance of 25
                // the 10 item stays selected and 30 to 200 are dimmed; with a balance of 5 the 10
                // item is deselected too, leaving nothing selected.
                setAmountSelected((TextView) views.amountGrid.getChildAt(0), true);

                updateAmountEnabled();

            }
        });
    }

    private void updateAmountEnabled() {
        for (int i = 0; i < views.amountGrid.getChildCount(); i++) {
            int tag = (int) views.amountGrid.getChildAt(i).getTag();
            // Amounts above the balance are deselected and drawn at half opacity but keep their
            // click listener, which applies its own balance check.
            if (tag > balance) {
                setAmountSelected((TextView) views.amountGrid.getChildAt(i), false);
                views.amountGrid.getChildAt(i).setAlpha(0.5f);
            } else {
                views.amountGrid.getChildAt(i).setAlpha(1f);
            }
        }
    }

    private void loadAddresses() {
        views.stateLayout.showLoading();
        // The callback hides the loading layer and redraws the account area from the returned
        // list.
        AccountApiClient.getInstance().getAddressList(new AddressListCallback(this));
    }


    private void clearAmountSelection() {
        for (int i = 0; i < views.amountGrid.getChildCount(); i++) {
            TextView view = (TextView) views.amountGrid.getChildAt(i);
            setAmountSelected(view, false);
        }
    }

    /**
     * Applies or clears the selected look on one amount view; callers clear all the others first
     * to keep a single selection.
     */
    private void setAmountSelected(TextView view, boolean selected) {
        selectedAmount = (int) view.getTag();
        view.setSelected(selected);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(
                selected ? R.color.color_ffFCAA01 : R.color.color_ff666666));
    }

    /**
     * Returns the tag of the first selected amount in grid order, or -1 when none is selected.
     */
    private int getSelectedAmount() {
        for (int i = 0; i < views.amountGrid.getChildCount(); i++) {
            if (views.amountGrid.getChildAt(i).isSelected()) {
                return (int) views.amountGrid.getChildAt(i).getTag();
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(VipCloseEvent event) {
        finish();
    }

    private void submitWithdraw() {
        try {
            selectedAmount = getSelectedAmount();
            // Also covers the -1 no-selection case. Validation failures are thrown and caught
            // below, so they only show a toast and never raise the loading layer.
            if (selectedAmount <= 0) {
                throw new Exception("您还没选提现金额");
            }
            if (selectedAddress == null) {
                throw new Exception("您还没选提现账户");
            }
            views.stateLayout.showLoading();
            // Sends the chosen address id and amount. On success a toast is shown and
            // ActivitySuccess is opened with 1, while this screen stays open.
            AccountApiClient.getInstance().createRechargeOrder(
                    selectedAddress.getId(), selectedAmount, new SubscriberAdapter<String>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            views.stateLayout.hideLoading();
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onNext(String result) {
                            views.stateLayout.hideLoading();
                            ToastUtils.show("申请提现成功！");
                            ActivitySuccess.start(ActivityBalance.this, 1);
                        }
                    });
        } catch (Exception e) {
            ToastUtils.show(e.getMessage());
        }

    }

    /**
     * Holds the layout's views found by id; each cast assumes the id is declared with the matching
     * widget type.
     */
    static class BalanceViews {
        LinearLayout backLayout;
        RelativeLayout topLayout;
        TextView priceTitle;
        RollingNumberTextView balanceView, balanceView2;
        Button inviteButton;
        CustomGridView amountGrid;
        LinearLayout accountLayout;
        Button submitButton;
        StatefulLayout stateLayout;

        BalanceViews(SwipeActivity activity) {
            backLayout = (LinearLayout) activity.findViewById(R.id.layout_back);
            topLayout = (RelativeLayout) activity.findViewById(R.id.layout_top);
            priceTitle = (TextView) activity.findViewById(R.id.tv_price_title);
            balanceView = (RollingNumberTextView) activity.findViewById(R.id.tv_balance);
            balanceView2 = (RollingNumberTextView) activity.findViewById(R.id.tv_balance_2);
            inviteButton = activity.findViewById(R.id.btn_invite);
            amountGrid = (CustomGridView) activity.findViewById(R.id.layout_grid);
            accountLayout = (LinearLayout) activity.findViewById(R.id.layout_account);
            submitButton = (Button) activity.findViewById(R.id.btn_submit);
            stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }

    /**
     * Entry point. A logged-out user is sent to login instead, and nothing opens when there is no
     * current BalanceConfig or its amount is zero or below.
     */
    public static void start(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            LoginRouter.startLogin(context);
            return;
        }
        if (BalanceConfig.getCurrent() == null || BalanceConfig.getCurrent().getAmount() <= 0) {
            return;
        }

        Intent i = new Intent(context, ActivityBalance.class);
        context.startActivity(i);
    }

}
