/*
 * Retry listener for a stateful layout that forwards each retry click, with the clicked view, to
 * LiveDetailLayout.handleStateView for its layout.
 */
package com.galvivo.card;

import android.view.View;

import com.galvivo.views.StatefulLayout;

public final class LiveDetailLayoutListener implements StatefulLayout.OnRetryClickListener {
    public final LiveDetailLayout layout;

    public LiveDetailLayoutListener(LiveDetailLayout liveDetailLayout) {
        this.layout = liveDetailLayout;
    }

    @Override
    public final void onRetryClick(View view) {
        LiveDetailLayout.handleStateView(this.layout, view);
    }
}
