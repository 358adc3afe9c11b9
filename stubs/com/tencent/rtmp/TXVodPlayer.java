// Stand-in for Tencent LiteAV (com.tencent.rtmp): the VOD player. Without a licence it never plays: start reports an error event.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays nothing: {@link #startVodPlay(String)} reports PLAY_ERR_LICENCE_CHECK_FAIL to the listener on
 * the main thread, since TXLiveBase never loads a licence. Times are in seconds.
 */
public class TXVodPlayer {

    private static final String TAG = "TXVodPlayer";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mPlayerView;
    private ITXVodPlayListener mListener;
    private TXVodPlayConfig mConfig;
    private boolean mAutoPlay = true;
    private boolean mMute;
    private float mRate = 1f;
    private int mRenderMode;
    private String mUrl;
    private boolean mPlaying;
    private float mPosition;

    public TXVodPlayer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    /** Returns 0 when the request is taken, -1 for an empty url. */
    public int startVodPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(true);
        mUrl = url;
        Log.i(TAG, "startVodPlay " + url + " autoPlay=" + mAutoPlay + " " + mConfig + " in " + mContext.getPackageName());
        if (!TXLiveBase.getInstance().isLicenceLoaded()) {
            mHandler.post(() -> {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "licence check failed");
                if (mListener != null) {
                    mListener.onPlayEvent(this, TXLiveConstants.PLAY_ERR_LICENCE_CHECK_FAIL, param);
                }
            });
        }
        return 0;
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = mUrl != null && TXLiveBase.getInstance().isLicenceLoaded();
    }

    public void seek(int seconds) {
        if (mUrl != null) {
            mPosition = Math.max(0, seconds);
        }
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacksAndMessages(null);
        mUrl = null;
        mPlaying = false;
        mPosition = 0;
        if (clearLastFrame && mPlayerView != null) {
            mPlayerView.invalidate();
        }
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Playable position in seconds: nothing is buffered beyond the current position. */
    public float getBufferDuration() {
        return mPosition;
    }

    public float getCurrentPlaybackTime() {
        return mPosition;
    }

    /** 0 = unknown: no media is opened. */
    public float getDuration() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
