/*
 * Predicate applied to the playlist in collectMatchingVideos, keeping same-episode entries that
 * are not downloaded, by delegating to DramaUtils.matchEpisodeUndownloadedAlt.
 */
package com.galvivo.request.utils;

import com.galvivo.request.net.data.DramaVideosBean;

import app.utils.CollectionUtils;

/**
 * 匹配同一集且未下载的条目（用于播放列表）
 */
final class EpisodeVideoPredicate implements CollectionUtils.Predicate<DramaVideosBean> {
    /**
     * Reference entry supplying the episode number to match.
     */
    private final DramaVideosBean video;

    EpisodeVideoPredicate(DramaVideosBean video) {
        this.video = video;
    }

    @Override
    public boolean test(DramaVideosBean item) {
        return DramaUtils.matchEpisodeUndownloadedAlt(video, item);
    }
}
