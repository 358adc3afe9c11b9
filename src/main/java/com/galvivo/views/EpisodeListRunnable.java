/*
 * Runnable that hands an episode list captured at construction, together with its dialog, to
 * DialogDownloadEpisodeSelector.onDownloadResult when run; the list reference is passed on
 * unchanged.
 */
package com.galvivo.views;

import java.util.ArrayList;

public final class EpisodeListRunnable implements Runnable {

    public final DialogDownloadEpisodeSelector dialog;
    public final ArrayList episodes;

    public EpisodeListRunnable(DialogDownloadEpisodeSelector dialog, ArrayList episodes) {
        this.dialog = dialog;
        this.episodes = episodes;
    }

    @Override
    public void run() {
        DialogDownloadEpisodeSelector.onDownloadResult(this.dialog, this.episodes);
    }
}
