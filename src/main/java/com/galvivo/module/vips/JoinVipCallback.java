/*
 * Handles the recharge list request for ActivityJoinVip: a result switches the page's state layout
 * to content and adds the product cards, while an error shows its message and an error view whose
 * retry reloads the list.
 */
package com.galvivo.module.vips;

import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.request.net.data.RechargeItem;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.ToastUtils;

import java.util.List;

class JoinVipCallback extends SubscriberAdapter<List<RechargeItem>> {
    final ActivityJoinVip activity;

    JoinVipCallback(ActivityJoinVip activityJoinVip) {
        this.activity = activityJoinVip;
    }

    /**
     * Static bridge that lets JoinVipRetryListener reach the private onRetry.
     */
    public static void dispatchRetry(JoinVipCallback callback, View view) {
        callback.onRetry(view);
    }

    @Override
    public void onError(@NonNull Throwable error) {
        super.onError(error);
        ToastUtils.show(error.getMessage());
        this.activity.views.stateLayout.showError(new JoinVipRetryListener(this));
    }

    @Override
    public void onNext(List<RechargeItem> list) {
        super.onNext(list);
        this.activity.views.stateLayout.showContent();
        this.activity.showVipProducts(list);
    }

    private void onRetry(View view) {
        this.activity.loadVipProducts();
    }
}
