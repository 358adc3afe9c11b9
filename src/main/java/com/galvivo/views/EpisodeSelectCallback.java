package com.galvivo.views;

import java.util.ArrayList;
import java.util.List;

import app.list.SelectCallback;

public final class EpisodeSelectCallback implements SelectCallback {

    public final DialogDownloadEpisodeSelector dialog;
    public final List episodes;

    public EpisodeSelectCallback(DialogDownloadEpisodeSelector dialog, List episodes) {
        this.dialog = dialog;
        this.episodes = episodes;
    }

    @Override
    public void onSelected(ArrayList extraData) {
        DialogDownloadEpisodeSelector.downloadEpisodes(this.dialog, this.episodes, extraData);
    }
}
