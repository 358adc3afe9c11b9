/*
 * Implements BasePlayKernel on top of TXVodPlayer, which renders into a TXCloudVideoView found in
 * the layout passed to onInit. onCreatePlayKernel registers the SDK licence using the
 * IPlayerProvider found through ServiceLocator. onInit builds the player, binds the view, routes
 * SDK callbacks into mListenerWrapper and applies the play config. Methods that use mVodPlayer or
 * mPlayConfig assume onInit has already run; only isPlaying checks for a null player.
 */
package com.galvivo.player.kernel.tx;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galvivo.player.R;
import com.galvivo.player.kernel.BasePlayKernel;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

import com.galvivo.plugin.provider.ServiceLocator;
import app.log.Logger;

public class TXPlayKernel extends BasePlayKernel {


    private TXVodPlayer mVodPlayer;

    /**
     * Looked up by id in the view passed to onInit, and returned as the kernel's player view.
     */
    private TXCloudVideoView mVideoView;

    /**
     * Kept as a field so setPlayerHeaders can modify the same config object and apply it again.
     */
    private TXVodPlayConfig mPlayConfig;


    @Override
    public float getBufferDuration() {
        return mVodPlayer.getBufferDuration();
    }

    @Override
    public int getCurrentPosition() {
        // The int cast drops the fractional part of the player's float playback time.
        return (int) mVodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public int getDuration() {
        // The int cast drops any fractional part of the float duration.
        return (int) mVodPlayer.getDuration();
    }

    @Override
    public View getPlayerView() {
        return mVideoView;
    }

    @Override
    public boolean isPlaying() {
        return null != mVodPlayer && mVodPlayer.isPlaying();
    }

    /**
     * Play events go to any wrapper through doPlayEvent. Network status goes only to a
     * TXListenerWrapper, so any other wrapper never sees speed updates. mListenerWrapper must be
     * set before the SDK starts delivering callbacks.
     */
    @Override
    public void onInit(View view) {
        mVodPlayer = new TXVodPlayer(view.getContext());
        mVideoView = view.findViewById(R.id.tx_video_view);
        mVodPlayer.setPlayerView(mVideoView);
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (mListenerWrapper instanceof TXListenerWrapper) {
                    ((TXListenerWrapper) mListenerWrapper).doOnNetStatus(txVodPlayer, bundle);
                }
            }

            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                Logger.info(TAG, "onPlayEvent event:" + i);
                mListenerWrapper.doPlayEvent(txVodPlayer, i, bundle);
            }
        });
        mVodPlayer.setAutoPlay(true);
        mPlayConfig = new TXVodPlayConfig();
        // One connection retry and a timeout of 10 are set on the same config that
        // setPlayerHeaders later reuses, so both settings survive a header change.
        mPlayConfig.setConnectRetryCount(1);
        mPlayConfig.setTimeout(10);
        mVodPlayer.setConfig(mPlayConfig);
    }

    @Override
    public void pause() {
        mVodPlayer.pause();
    }

    @Override
    public void playUrl(String url) {
        mVodPlayer.startVodPlay(url);
    }

    @Override
    public void resume() {
        mVodPlayer.resume();
    }

    @Override
    public void seek(int process) {
        mVodPlayer.seek(process);
    }

    @Override
    public void setMute(boolean isMute) {
        mVodPlayer.setMute(isMute);
    }

    /**
     * The headers are written into the stored config and the whole config is applied again, which
     * keeps the retry and timeout settings from onInit in force. mPlayConfig stays null until
     * onInit runs.
     */
    @Override
    public void setPlayerHeaders(HashMap<String, String> headers) {
        mPlayConfig.setHeaders(headers);
        mVodPlayer.setConfig(mPlayConfig);
    }

    @Override
    public void setRate(float rate) {
        mVodPlayer.setRate(rate);
    }

    @Override
    public void setRenderMode(int mode) {

        // Only modes 0 and 1 are passed on to the player. Any other value leaves the current
        // render mode unchanged.
        if (mode == 0) {
            mVodPlayer.setRenderMode(0);
        } else if (mode == 1) {
            mVodPlayer.setRenderMode(1);
        }
    }

    @Override
    public int getVideoHeight() {
        return mVodPlayer.getHeight();
    }

    @Override
    public int getVideoWidth() {
        return mVodPlayer.getWidth();
    }

    @Override
    public void stop() {
        mVodPlayer.stopPlay(true);
    }

    /**
     * Does nothing when no IPlayerProvider is registered. Otherwise it sets the licence URL and
     * key, then registers a listener that sets them again each time a load reports a non-zero
     * result, so every failed load triggers one more attempt. kernelId is not used here.
     */
    @Override
    protected void onCreatePlayKernel(Context context, int kernelId) {
        IPlayerProvider playerProvider = (IPlayerProvider) ServiceLocator.getInstance().getProvider(IPlayerProvider.class);
        if (playerProvider != null) {
            TXLiveBase.getInstance().setLicence(context, playerProvider.getLicenceUrl(), playerProvider.getLicenceKey());
            TXLiveBase.setListener(new TXLiveBaseListener() {
                @Override
                public void onLicenceLoaded(int result, String reason) {
                    Log.i(TAG, "onLicenceLoaded: result:" + result + ", reason:" + reason);
                    if (result != 0) { // 加载失败时重新设置licence
                        TXLiveBase.getInstance().setLicence(context, playerProvider.getLicenceUrl(), playerProvider.getLicenceKey());
                    }
                }
            });
        }
    }

    /**
     * Log tag used by the play event log line and the licence callback.
     */
    public static final String TAG = "TXPlayKernel";
}
