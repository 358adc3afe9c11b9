/*
 * Click listener that sends every click, with the clicked view and the owning card, to
 * SnapFullVideoCardImpl.handleClick.
 */
package com.galvivo.card;

import android.view.View;

public final class SnapFullVideoClickListener implements View.OnClickListener {
    public final SnapFullVideoCardImpl card;

    public SnapFullVideoClickListener(SnapFullVideoCardImpl snapFullVideoCardImpl) {
        this.card = snapFullVideoCardImpl;
    }

    @Override
    public final void onClick(View view) {
        SnapFullVideoCardImpl.handleClick(this.card, view);
    }
}
