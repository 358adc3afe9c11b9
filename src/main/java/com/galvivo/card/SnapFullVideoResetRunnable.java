/*
 * Runnable that defers SnapFullVideoCardImpl.reset for the card captured at construction.
 */
package com.galvivo.card;

public final class SnapFullVideoResetRunnable implements Runnable {
    public final SnapFullVideoCardImpl card;

    public SnapFullVideoResetRunnable(SnapFullVideoCardImpl snapFullVideoCardImpl) {
        this.card = snapFullVideoCardImpl;
    }

    @Override
    public final void run() {
        SnapFullVideoCardImpl.reset(this.card);
    }
}
