/*
 * Forwards the retry button of the room state layout to RoomLoadCallback, which refetches the room
 * data through the activity it holds.
 */
package com.galvivo.module.live;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class RetryClickListener implements StatefulLayout.OnRetryClickListener {
    public final RoomLoadCallback callback;

    public RetryClickListener(RoomLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRetryClick(View view) {
        RoomLoadCallback.onRetryClicked(this.callback, view);
    }
}
