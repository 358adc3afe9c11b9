// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the standard player view, without decoding: it reports prepared, then plays on a clock.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

/**
 * A player view. {@link #startPlayLogic()} reports onStartPrepared, then (on the main thread)
 * onPrepared and starts the shared {@link GSYVideoManager} clock. An empty url reports onPlayError.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int THRESHOLD = 80;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected GSYRenderView mTextureView;

    protected int mCurrentState = -1;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData;
    protected float mSpeed = 1f;
    protected VideoAllCallBack mVideoAllCallBack;
    protected int mBufferPoint;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    private boolean mPauseBeforePrepared;
    private long mSeekOnStart;
    private int mStateBeforeBuffering;
    private float mDownX;
    private float mDownY;
    private long mDownPosition;

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        // fullFlag is ignored here, while GSYVideoPlayer uses it to mark the player as the
        // fullscreen one.
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    /** The layout inflated into the player; the stand-in has none of its own. */
    public int getLayoutId() {
        return 0;
    }

    /**
     * cacheWithPlay is ignored here, while in GSYVideoPlayer it turns on caching the media as it
     * plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setMapHeadData(Map<String, String> mapHeadData) {
        mMapHeadData = mapHeadData;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void startPlayLogic() {
        mHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(mUrl)) {
            mHandler.post(this::reportError);
            return;
        }
        mPauseBeforePrepared = false;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        GSYVideoManager.instance().prepare(mUrl, mMapHeadData, mSpeed);
        mCurrentState = CURRENT_STATE_PREPAREING;
        mHandler.post(this::onPrepared);
    }

    private void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        addTextureView();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mPauseBeforePrepared) {
            mCurrentState = CURRENT_STATE_PAUSE;
        } else {
            manager.start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    private void reportError() {
        mCurrentState = CURRENT_STATE_ERROR;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    private void addTextureView() {
        if (mTextureView == null) {
            mTextureView = new GSYRenderView(getContext());
            addView(mTextureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        changeTextureViewShowType();
    }

    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            layoutParams.width = getTextureParams();
            layoutParams.height = getTextureParams();
            mTextureView.setLayoutParams(layoutParams);
        }
    }

    protected int getTextureParams() {
        return GSYVideoType.getShowType() != GSYVideoType.SCREEN_TYPE_DEFAULT
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (isInPlayingState()) {
            GSYVideoManager.instance().pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void onVideoReset() {
        mHandler.removeCallbacksAndMessages(null);
        GSYVideoManager.instance().releaseMediaPlayer();
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView = null;
        }
        mBufferPoint = 0;
        mSeekOnStart = 0;
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void seekTo(long position) {
        if (mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_NORMAL) {
            mSeekOnStart = position;
        } else if (isInPlayingState()) {
            GSYVideoManager.instance().seekTo(position);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        GSYVideoManager.instance().setSpeed(speed);
    }

    public void onBufferingUpdate(int percent) {
        mBufferPoint = percent;
    }

    public void onInfo(int what, int extra) {
        if (what == 701 && mCurrentState == CURRENT_STATE_PLAYING) {
            mStateBeforeBuffering = mCurrentState;
            mCurrentState = CURRENT_STATE_PLAYING_BUFFERING_START;
        } else if (what == 702 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mCurrentState = mStateBeforeBuffering;
        }
    }

    public int getBuffterPoint() {
        return mBufferPoint;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public int getCurrentVideoWidth() {
        return GSYVideoManager.instance().getVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return GSYVideoManager.instance().getVideoHeight();
    }

    public long getNetSpeed() {
        return GSYVideoManager.instance().getNetSpeed();
    }

    /** Double tap: toggles pause and play. */
    protected void touchDoubleUp(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    /** Decides what a drag controls: horizontal seeks, vertical left brightness, vertical right volume. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= THRESHOLD && absDeltaX >= absDeltaY) {
            mChangePosition = true;
            mDownPosition = getGSYVideoManager().getCurrentPosition();
        } else if (absDeltaY >= THRESHOLD) {
            mBrightness = mDownX < getWidth() * 0.5f;
            mChangeVolume = !mBrightness;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        float deltaX = event.getX() - mDownX;
        float deltaY = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            // A brightness or volume drag only sets its flag here, while GSYVideoPlayer changes
            // the window brightness or the stream volume as the finger moves.
            case MotionEvent.ACTION_MOVE:
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mChangePosition && getDuration() > 0 && getWidth() > 0) {
                    seekTo(mDownPosition + (long) (deltaX * getDuration() / getWidth()));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
