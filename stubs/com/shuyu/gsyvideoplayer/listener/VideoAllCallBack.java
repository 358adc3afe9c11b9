// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player's playback callbacks.
package com.shuyu.gsyvideoplayer.listener;

/** Playback progress reported by a player; {@code objects} holds the title and the player. */
public interface VideoAllCallBack {

    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
