// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): an adapter of VideoAllCallBack that ignores every event.
package com.shuyu.gsyvideoplayer.listener;

/** Subclass it and override only the events you need. */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
