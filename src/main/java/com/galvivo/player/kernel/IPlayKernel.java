package com.galvivo.player.kernel;

import android.view.View;

import java.util.HashMap;

/**
 * Positions and durations are whole seconds; the GSY kernel converts to and from the player's
 * milliseconds.
 */
public interface IPlayKernel {
    /**
     * 初始化播放器内核
     *
     * @param view 父容器
     */
    void onInit(View view);

    /**
     * 开始播放
     *
     * @param url 视频地址
     */
    void playUrl(String url);

    /**
     * 播放进度
     *
     * @param position 秒
     */
    void seek(int position);

    /**
     * 开始播放
     */
    void resume();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 停止并且重置
     */
    void stop();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取时长
     */
    int getDuration();

    /**
     * 获取当前播放秒
     */
    int getCurrentPosition();

    /**
     * 设置播放请求头
     */
    void setPlayerHeaders(HashMap<String, String> headers);

    /**
     * 设置监听器
     */
    void setPlayerListener(ListenerWrapper listenerWrapper);

    /**
     * 获取缓冲节点
     */
    float getBufferDuration();

    /**
     * 获取视频画面的宽度
     */
    int getVideoWidth();

    /**
     * Counterpart of getVideoWidth; in the GSY kernel it is the player's current video height.
     */
    int getVideoHeight();

    /**
     * 设置画面显示模式
     */
    void setRenderMode(int modeWidthFullScreen);

    /**
     * 设置静音
     */
    void setMute(boolean mute);

    /**
     * Speed multiplier, handed straight to setSpeed in the GSY kernel.
     */
    void setRate(float rate);

    /**
     * For the GSY kernel this is the player found in onInit, so onInit must have run first.
     */
    View getPlayerView();
}
