/*
 * Runnable that captures a card and a player so SnapFullVideoCardImpl.startPlayer(card, player)
 * can run later on whatever executes it, using the pair fixed at construction.
 */
package com.galvivo.card;

import com.galvivo.player.BaseVideoPlayerView;

public final class SnapFullVideoPlayerRunnable implements Runnable {
    public final SnapFullVideoCardImpl card;
    public final BaseVideoPlayerView player;

    public SnapFullVideoPlayerRunnable(SnapFullVideoCardImpl snapFullVideoCardImpl, BaseVideoPlayerView baseVideoPlayerView) {
        this.card = snapFullVideoCardImpl;
        this.player = baseVideoPlayerView;
    }

    @Override
    public final void run() {
        SnapFullVideoCardImpl.startPlayer(this.card, this.player);
    }
}
