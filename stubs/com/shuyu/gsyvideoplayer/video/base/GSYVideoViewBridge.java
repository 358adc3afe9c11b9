// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): what a player reads from the shared media manager.
package com.shuyu.gsyvideoplayer.video.base;

/** The shared playback engine seen by a player. */
public interface GSYVideoViewBridge {

    long getCurrentPosition();

    long getDuration();
}
