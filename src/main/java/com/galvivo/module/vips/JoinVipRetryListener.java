/*
 * Retry listener for the state layout's error view; it hands each click to the JoinVipCallback it
 * was built with, which reloads the VIP product list.
 */
package com.galvivo.module.vips;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class JoinVipRetryListener implements StatefulLayout.OnRetryClickListener {
    public final JoinVipCallback callback;

    public JoinVipRetryListener(JoinVipCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRetryClick(View view) {
        JoinVipCallback.dispatchRetry(this.callback, view);
    }
}
