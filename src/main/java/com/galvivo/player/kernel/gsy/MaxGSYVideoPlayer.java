/*
 * Customizes the GSY standard player view. It uses its own layout and ignores double taps and
 * swipe gestures for seeking, volume and brightness. It sizes its texture view from the current
 * GSY show type. Buffering and info events are forwarded to optional listeners after the base
 * class has handled them.
 */
package com.galvivo.player.kernel.gsy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galvivo.player.PlayerCallbacks;
import com.galvivo.player.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.shuyu.gsyvideoplayer.render.GSYRenderView;

public class MaxGSYVideoPlayer extends StandardGSYVideoPlayer {

    public PlayerCallbacks.BufferingUpdateListener OnBufferingUpdateListener;
    public PlayerCallbacks.InfoListener OnInfoListener;

    public MaxGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MaxGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxGSYVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    //滑动调整
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Runs first so the base class computes its gesture state; the flags cleared afterwards
        // override what it set.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_max_gsy_video_player;
    }

    @Override
    protected void changeTextureViewShowType() {
        if (null != mTextureView) {
            // Width and height get the same value, so the texture view either wraps its content or
            // fills the parent in both directions.
            int params = getTextureParams();
            final ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            layoutParams.width = params;
            layoutParams.height = params;
            mTextureView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取参数
     */
    @Override
    protected int getTextureParams() {
        // Any show type other than the default counts as full and gives WRAP_CONTENT; the default
        // gives MATCH_PARENT.
        boolean isFullScreen = GSYVideoType.getShowType() != GSYVideoType.SCREEN_TYPE_DEFAULT;
        return isFullScreen ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 设置播放显示比例
     */
    public void setShowType(int screenType) {
        // The type goes through the static GSYVideoType setter, which getTextureParams reads back,
        // so it must be set before the layout params are recomputed.
        GSYVideoType.setShowType(screenType);
        changeTextureViewShowType();
        GSYRenderView textureView = this.mTextureView;
        if (textureView != null) {
            textureView.requestLayout();
        }
    }

    public void setOnBufferingUpdateListener(PlayerCallbacks.BufferingUpdateListener listener) {
        this.OnBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(PlayerCallbacks.InfoListener listener) {
        this.OnInfoListener = listener;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The base handling runs before the listener, which receives a null player and the raw
        // percent.
        super.onBufferingUpdate(percent);

        if (OnBufferingUpdateListener != null) {
            OnBufferingUpdateListener.onBufferingUpdate(null, percent);
        }
    }

    @Override
    public void onInfo(final int what, final int extra) {
        super.onInfo(what, extra);
        if (OnInfoListener != null) {
            OnInfoListener.onInfo(null, what, extra);
        }
    }
}
