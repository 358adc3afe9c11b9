// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the shared media engine, without a decoder: the position follows a clock.
package com.shuyu.gsyvideoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

/**
 * One engine shared by all players. Nothing is decoded or downloaded: the position advances with
 * SystemClock at the set speed; the duration and video size stay 0 unless set.
 */
public class GSYVideoManager implements GSYVideoViewBridge {

    private static final String TAG = "GSYVideoManager";
    private static GSYVideoManager sInstance;

    private String mUrl;
    private boolean mPlaying;
    private float mSpeed = 1f;
    private long mBasePosition;
    private long mAnchorTime;
    private long mDuration;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public void prepare(String url, Map<String, String> headers, float speed) {
        Log.i(TAG, "prepare " + url + " kernel=" + PlayerFactory.getPlayManager() + " headers=" + headers);
        mUrl = url;
        mPlaying = false;
        mBasePosition = 0;
        mSpeed = speed;
    }

    public void start() {
        if (!mPlaying && mUrl != null) {
            mAnchorTime = SystemClock.elapsedRealtime();
            mPlaying = true;
        }
    }

    public void pause() {
        if (mPlaying) {
            mBasePosition = getCurrentPosition();
            mPlaying = false;
        }
    }

    public void seekTo(long position) {
        mBasePosition = clamp(position);
        mAnchorTime = SystemClock.elapsedRealtime();
    }

    public void setSpeed(float speed) {
        mBasePosition = getCurrentPosition();
        mAnchorTime = SystemClock.elapsedRealtime();
        mSpeed = speed;
    }

    public void releaseMediaPlayer() {
        mUrl = null;
        mPlaying = false;
        mBasePosition = 0;
    }

    public void setNeedMute(boolean needMute) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        long position = mBasePosition;
        if (mPlaying) {
            position += (long) ((SystemClock.elapsedRealtime() - mAnchorTime) * mSpeed);
        }
        return clamp(position);
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    /** Stand-in only: the media length a decoder would read, in ms (0 = unknown). */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** Bytes per second downloaded; nothing is downloaded here. */
    public long getNetSpeed() {
        return 0;
    }

    private long clamp(long position) {
        long p = Math.max(0, position);
        return mDuration > 0 ? Math.min(p, mDuration) : p;
    }
}
