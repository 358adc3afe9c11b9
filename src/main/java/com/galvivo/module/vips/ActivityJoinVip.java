/*
 * Screen for choosing a VIP product and starting its purchase. initPage binds the views, requests
 * the recharge list through JoinVipCallback, which fills contentLayout with one selectable card
 * per item, and registers with EventBus so a VipCloseEvent closes the page. The cards act as a
 * single-choice group: the first is preselected and tapping one clears the rest. Submit asks for
 * confirmation in a dialog, then requests the selected product's order details and opens
 * ActivitySuccess when they arrive.
 */
package com.galvivo.module.vips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.SwipeActivity;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.request.net.data.OrderInfo;
import com.galvivo.request.net.data.RechargeItem;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.VipCloseEvent;

public class ActivityJoinVip extends SwipeActivity implements View.OnClickListener {
    /**
     * Set in initPage; JoinVipCallback reads its stateLayout directly, so it must exist before the
     * product request returns.
     */
    JoinVipViews views;

    static class JoinVipViews {

        Button submitButton;

        LinearLayout backButton;

        LinearLayout contentLayout;

        StatefulLayout stateLayout;

        JoinVipViews(Activity activity) {
            backButton = (LinearLayout) activity.findViewById(R.id.layout_back);
            contentLayout = (LinearLayout) activity.findViewById(R.id.layout_content);
            submitButton = (Button) activity.findViewById(R.id.btn_submit);
            stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_vip;
    }

    @Override
    protected void initPage(Bundle bundle) {
        this.views = new JoinVipViews(this);
        this.views.backButton.setOnClickListener(this);
        this.views.submitButton.setOnClickListener(this);
        loadVipProducts();
        EventBus.getDefault().register(this);
    }

    final void loadVipProducts() {
        // Shows the loading state first; JoinVipCallback later switches to content or to an error
        // view whose retry calls this method again.
        this.views.stateLayout.showLoading();
        AccountApiClient.getInstance().getRechargeList(new JoinVipCallback(this));
    }

    /**
     * Scans contentLayout's children in order, skipping non-card views, and returns the id of the
     * first selected card; -1 means no card is selected or the selected card has no product model.
     */
    private long getSelectedProductId() {
        for (int i = 0; i < this.views.contentLayout.getChildCount(); i++) {
            if (this.views.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                VipsItemCardImpl vipsItemCardImpl = (VipsItemCardImpl) this.views.contentLayout.getChildAt(i);
                if (vipsItemCardImpl.isSelected()) {
                    return vipsItemCardImpl.getProductModel() != null ? vipsItemCardImpl.getProductModel().getId() : -1L;
                }
            }
        }
        return -1L;
    }

    private void clearSelection() {
        for (int i = 0; i < this.views.contentLayout.getChildCount(); i++) {
            if (this.views.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                this.views.contentLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    private void submitOrder() {
        this.views.stateLayout.showLoading();
        final long selectedProductId = getSelectedProductId();
        // Any negative id counts as no selection and only shows a prompt; otherwise the order
        // details are requested.
        if (selectedProductId < 0) {
            ToastUtils.show("请选择后再试！");
        } else {
            AccountApiClient.getInstance().getProductDetail(selectedProductId, new SubscriberAdapter<OrderInfo>() {
                @Override
                public void onError(@NonNull Throwable error) {
                    super.onError(error);
                    // On failure the loading state shown above is replaced with the content again
                    // so the user can try another submit.
                    ActivityJoinVip.this.views.stateLayout.showContent();
                }

                @Override
                public void onNext(OrderInfo orderInfo) {
                    super.onNext(orderInfo);
                    ToastUtils.show("创建订单成功,正在跳转支付页面…");
                    ActivityJoinVip.this.navigateToSuccess(orderInfo);
                }
            });
        }
    }

    private void navigateToSuccess(OrderInfo orderInfo) {
        ActivitySuccess.start(this, 2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
        if (view.getId() == R.id.btn_submit) {
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitleText("支付中");
            commonDialog.setMessageText("若无法完成，请手动重启助手后提交");
            commonDialog.show();
            // Both answers dismiss the dialog; only a confirmation goes on to submitOrder.
            commonDialog.setActionListener(new CommonDialog.OnActionListener() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        commonDialog.dismiss();
                        ActivityJoinVip.this.submitOrder();
                        return;
                    }
                    commonDialog.dismiss();
                }
            });
        }
    }

    private VipsItemCardImpl createVipCard(RechargeItem rechargeItem) {
        final VipsItemCardImpl vipsItemCardImpl = new VipsItemCardImpl(this);
        vipsItemCardImpl.bindData(new CardItem(rechargeItem));
        // Clearing every card before selecting the tapped one keeps at most one card selected.
        vipsItemCardImpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityJoinVip.this.clearSelection();
                vipsItemCardImpl.setSelected(true);
            }
        });
        return vipsItemCardImpl;
    }

    final void showVipProducts(List<RechargeItem> list) {
        // Cards are appended after whatever contentLayout already holds, in list order, with index
        // 0 preselected so submit has a choice without a tap; an empty list adds nothing.
        for (int i = 0; i < list.size(); i++) {
            VipsItemCardImpl createVipCard = createVipCard(list.get(i));
            if (i == 0) {
                createVipCard.setSelected(true);
            } else {
                createVipCard.setSelected(false);
            }
            this.views.contentLayout.addView(createVipCard);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initPage so the bus stops delivering VipCloseEvent to a
        // destroyed page.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(VipCloseEvent vipCloseEvent) {
        finish();
    }
}
