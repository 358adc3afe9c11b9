/*
 * Runnable that calls DialogDownloadEpisodeSelector.loadSources for the dialog given at
 * construction.
 */
package com.galvivo.views;

public final class EpisodeSelectorRunnable implements Runnable {

    public final DialogDownloadEpisodeSelector dialog;

    public EpisodeSelectorRunnable(DialogDownloadEpisodeSelector dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DialogDownloadEpisodeSelector.loadSources(this.dialog);
    }
}
