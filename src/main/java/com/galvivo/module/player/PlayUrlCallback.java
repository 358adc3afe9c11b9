/*
 * Takes the parsed play address from FirstVideoFinder, stores it in the activity's resolvedUrl
 * and, after 500 ms, applies player settings: video id, aspect ratio and mirror mode. It then
 * plays at once if the extra view already asked to play, or otherwise only sets the URL. Finally
 * it seeks to the skip-head position.
 */
package com.galvivo.module.player;

import app.player2.PlayerSettingManager;
import app.parse.FirstVideoFinder;

class PlayUrlCallback extends FirstVideoFinder.ParseTaskCallback {
    final HorizontalPlayerActivity owner;

    PlayUrlCallback(HorizontalPlayerActivity owner) {
        this.owner = owner;
    }

    private void applyPlayUrl() {
        // 播放设置
        PlayerSettingManager.getInstance().setVideoId(owner.videoId);
        // 播放尺寸
        PlayerSettingManager.getInstance().setAspectRatio(1, false);
        PlayerSettingManager.getInstance().setMirrorMode(1, false);
        int startSeconds = PlayerSettingManager.getInstance().getSkipHead();
        // 初始化播放
        if (owner.fromExtraPlay) {
            owner.views.playerView.play(owner.resolvedUrl);
        } else {
            owner.views.playerView.setVideoUrl(owner.resolvedUrl);
        }
        owner.views.playerView.seekTo(startSeconds);
    }

    @Override
    public void onParseSuccess(String resolvedUrl) {
        owner.resolvedUrl = resolvedUrl;
        // 延迟播放
        owner.views.playerView.postDelayed(this::applyPlayUrl, 500);
    }
}
