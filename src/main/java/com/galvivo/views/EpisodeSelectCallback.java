/*
 * Select callback that forwards the chosen ParseVideoBean list to
 * DialogDownloadEpisodeSelector.downloadEpisodes, together with the dialog and episode list
 * captured at construction.
 */
package com.galvivo.views;

import java.util.ArrayList;
import java.util.List;

import app.list.SelectCallback;
import app.parse.ParseVideoBean;

public final class EpisodeSelectCallback implements SelectCallback<ParseVideoBean> {

    public final DialogDownloadEpisodeSelector dialog;
    /**
     * Raw List, passed to downloadEpisodes unchanged.
     */
    public final List episodes;

    public EpisodeSelectCallback(DialogDownloadEpisodeSelector dialog, List episodes) {
        this.dialog = dialog;
        this.episodes = episodes;
    }

    @Override
    public void onSelected(ArrayList<ParseVideoBean> extraData) {
        DialogDownloadEpisodeSelector.downloadEpisodes(this.dialog, this.episodes, extraData);
    }
}
