package com.galvivo.module.vips;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class JoinVipRetryListener implements StatefulLayout.OnRetryListener {
    public final JoinVipCallback callback;

    public JoinVipRetryListener(JoinVipCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRetry(View view) {
        JoinVipCallback.dispatchRetry(this.callback, view);
    }
}
