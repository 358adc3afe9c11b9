/*
 * Runnable that defers SnapFullVideoCardImpl.swapPlayer; the player comes first in both the
 * constructor and the call, matching the order swapPlayer takes.
 */
package com.galvivo.card;

import com.galvivo.player.BaseVideoPlayerView;

public final class SnapFullVideoSwapRunnable implements Runnable {
    public final BaseVideoPlayerView player;
    public final SnapFullVideoCardImpl card;

    public SnapFullVideoSwapRunnable(BaseVideoPlayerView view, SnapFullVideoCardImpl snapFullVideoCardImpl) {
        this.player = view;
        this.card = snapFullVideoCardImpl;
    }

    @Override
    public final void run() {
        SnapFullVideoCardImpl.swapPlayer(this.player, this.card);
    }
}
