/*
 * Runnable that captures a card and an episode index so SnapFullVideoCardImpl-style deferred work
 * can call MoreEpisodeCardImpl.selectVideoSource with them later.
 */
package com.galvivo.card;

public final class MoreEpisodeRunnable implements Runnable {
    public final MoreEpisodeCardImpl card;
    public final int episodeIndex;

    public MoreEpisodeRunnable(MoreEpisodeCardImpl moreEpisodeCardImpl, int episodeIndex) {
        this.card = moreEpisodeCardImpl;
        this.episodeIndex = episodeIndex;
    }

    @Override
    public final void run() {
        MoreEpisodeCardImpl.selectVideoSource(this.card, this.episodeIndex);
    }
}
