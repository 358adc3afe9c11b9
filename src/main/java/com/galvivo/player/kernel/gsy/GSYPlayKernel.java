/*
 * Adapts a MaxGSYVideoPlayer found in the host view to the IPlayKernel interface, converting
 * seconds at the interface to milliseconds at the player. onInit must run first: it looks up the
 * player view and selects the GSY player manager class from the kernel code and
 * PlayerSupportManager. Every other method dereferences the player that onInit stores.
 * setPlayerListener then routes the view's info events and GSY play callbacks into the
 * ListenerWrapper as numeric event codes.
 */
package com.galvivo.player.kernel.gsy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galvivo.player.PlayerCallbacks;
import com.galvivo.player.R;
import com.galvivo.player.kernel.BasePlayKernel;
import com.galvivo.player.kernel.ListenerWrapper;
import com.galvivo.player.kernel.PlayKernelCode;
import com.galvivo.player.kernel.PlayerSupportManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.HashMap;

import com.galvivo.player.kernel.VolumeController;

import app.log.Logger;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class GSYPlayKernel extends BasePlayKernel {
    public static final String TAG = "GSYPlayKernel";

    private MaxGSYVideoPlayer mPlayer;
    /**
     * Set by pause and cleared by playUrl and resume; isPlaying needs it alongside the player's
     * own playing state.
     */
    private boolean isPause;

    @Override
    public float getBufferDuration() {
        return mPlayer.getBuffterPoint();
    }

    @Override
    public int getCurrentPosition() {
        // The cast binds before the integer division: 125400 ms gives 125 seconds.
        return (int) mPlayer.getGSYVideoManager().getCurrentPosition() / 1000;
    }

    @Override
    public int getDuration() {
        return (int) mPlayer.getDuration() / 1000;
    }

    @Override
    public View getPlayerView() {
        return mPlayer;
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getCurrentVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getCurrentVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isInPlayingState() && !isPause;
    }

    @Override
    protected void onCreatePlayKernel(Context context, int playerCode) {
    }

    @Override
    public void onInit(View view) {
        mPlayer = (MaxGSYVideoPlayer) view.findViewById(R.id.gsy_video_player);

        String classResult;
        // Kernel codes other than Ali, IJK and SYS, including TX, take the EXO branch; a code
        // whose kernel is not enabled yields an empty name.
        if (mPlayKernelCode == PlayKernelCode.Ali) {
            classResult = PlayerSupportManager.getInstance().isAliPlayerEnable() ?
                    "com.shuyu.aliplay.AliPlayerManager" : "";
        } else if (mPlayKernelCode == PlayKernelCode.IJK) {
            classResult = PlayerSupportManager.getInstance().isIJKPlayerEnable() ?
                    "com.shuyu.gsyvideoplayer.player.IjkPlayerManager" : "";
        } else if (mPlayKernelCode == PlayKernelCode.SYS) {
            classResult = PlayerSupportManager.getInstance().isSYSPlayerEnable() ?
                    "com.shuyu.gsyvideoplayer.player.SystemPlayerManager" : "";
        } else {
            classResult = PlayerSupportManager.getInstance().isEXOPlayerEnable() ?
                    "tv.danmaku.ijk.media.exo2.Exo2PlayerManager" : "";
        }
        try {
            Log.w(TAG, "onInit playerCode=" + mPlayKernelCode + " className=" + classResult);
            // With an empty name the factory's manager is left as it was; a class missing at
            // runtime is logged and likewise leaves it unchanged.
            if (!TextUtils.isEmpty(classResult)) {
                PlayerFactory.setPlayManager((Class) Class.forName(classResult));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("PlayerTest", e.getMessage());
        }
    }

    @Override
    public void pause() {
        isPause = true;
        mPlayer.onVideoPause();
    }

    @Override
    public void playUrl(String url) {
        // isPause is cleared before the source is set and playback started, so isPlaying reflects
        // the new playback.
        isPause = false;
        mPlayer.setUp(url, true, "");
        mPlayer.startPlayLogic();
    }

    @Override
    public void resume() {
        isPause = false;
        mPlayer.onVideoResume();
    }

    @Override
    public void seek(int position) {
        // Converts seconds to milliseconds: seek(90) asks the player for position 90000.
        mPlayer.seekTo(position * 1000);
    }

    @Override
    public void setMute(boolean mute) {
        VolumeController.getInstance().setMute(mute);
    }

    @Override
    public void setPlayerHeaders(HashMap<String, String> headers) {
        mPlayer.setMapHeadData(headers);
    }

    @Override
    public void setPlayerListener(ListenerWrapper listenerWrapper) {
        // The wrapper is stored before the callbacks are registered because each callback reads
        // mListenerWrapper; the player must already exist from onInit.
        super.setPlayerListener(listenerWrapper);
        mPlayer.setOnBufferingUpdateListener(new PlayerCallbacks.BufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PlayerCallbacks player, int percent) {
            }
        });
        mPlayer.setOnInfoListener(new PlayerCallbacks.InfoListener() {
            @Override
            public boolean onInfo(PlayerCallbacks player, int what, int extra) {
                Logger.info(TAG, "onInfo what:" + what + " extra:" + extra);
                // Buffering start becomes event 2007 and buffering end becomes 2014; other info
                // codes are only logged.
                if (what == 701) {//BUFFERING_START
                    mListenerWrapper.doPlayEvent(mPlayer, 2007, null);
                } else if (what == 702) {//BUFFERING_END
                    mListenerWrapper.doPlayEvent(mPlayer, 2014, null);
                }
                return false;
            }
        });
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPlayError(String url, Object... objects) {
                Logger.e(TAG, "onPlayError url:" + url);
                mListenerWrapper.doPlayEvent(mPlayer, -1, null);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                Logger.info(TAG, "onPrepared url:" + url);
                // Both codes are sent in this order, so the wrapper's status passes through 2 and
                // ends at 3.
                mListenerWrapper.doPlayEvent(mPlayer, 2013, null);
                mListenerWrapper.doPlayEvent(mPlayer, 2004, null);
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                Logger.info(TAG, "onStartPrepared url:" + url);
                // The start of preparing is reported with the same code as buffering start.
                mListenerWrapper.doPlayEvent(mPlayer, 2007, null);
            }
        });
    }

    @Override
    public void setRate(float rate) {
        mPlayer.setSpeed(rate);
    }

    @Override
    public void setRenderMode(int mode) {
        // Full-fill maps to the GSY full show type and original resolution to the default type;
        // any other mode changes nothing.
        if (mode == RENDER_MODE_FULL_FILL_SCREEN) {
            mPlayer.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        } else if (mode == RENDER_MODE_ADJUST_RESOLUTION) {
            mPlayer.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
    }

    @Override
    public void stop() {
        // Pauses, then resets; isPause is not touched here, so it keeps whatever pause, resume or
        // playUrl last set.
        mPlayer.onVideoPause();
        mPlayer.onVideoReset();
    }
}
