/*
 * Predicate for CollectionUtils.filter that keeps entries having the same episode number as a
 * fixed reference video and not yet downloaded, by delegating to DramaUtils.
 */
package com.galvivo.request.utils;

import com.galvivo.request.net.data.DramaVideosBean;

import app.utils.CollectionUtils;

/**
 * 匹配同一集且未下载的条目（用于下载列表）
 */
final class EpisodeDownloadPredicate implements CollectionUtils.Predicate<DramaVideosBean> {
    /**
     * Reference entry whose episode number every tested item is compared against.
     */
    private final DramaVideosBean video;

    EpisodeDownloadPredicate(DramaVideosBean video) {
        this.video = video;
    }

    @Override
    public boolean test(DramaVideosBean item) {
        return DramaUtils.matchEpisodeUndownloaded(video, item);
    }
}
