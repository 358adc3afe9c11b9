/*
 * Turns TXVodPlayer play events into the generic listener callbacks held by ListenerWrapper, and
 * passes null where those callbacks take a player. The kernel sends each play event to doPlayEvent
 * and each network status bundle to doOnNetStatus. doOnNetStatus only stores NET_SPEED in
 * mCurrentLoadSpeed, and doPlayEvent reports that stored speed when buffering starts. The matched
 * event codes also drive updateCurrentStatus. getEventName gives a readable label that is used
 * only in the log line.
 */
package com.galvivo.player.kernel.tx;

import android.os.Bundle;

import com.galvivo.player.kernel.ListenerWrapper;
import com.tencent.rtmp.TXVodPlayer;

import app.log.AppLogger;

public class TXListenerWrapper extends ListenerWrapper<TXVodPlayer> {

    /**
     * Holds the last NET_SPEED value seen in a network status bundle. It starts at 0, so a
     * buffering start that comes before any status update reports a speed of 0.
     */
    protected int mCurrentLoadSpeed;


    /**
     * The event is logged before the null check, so events for a null player are logged but cause
     * nothing else. Codes without a branch, such as 2006 or 2005, fire no callback. Any negative
     * code sets status -1 and notifies no listener.
     */
    @Override
    public void doPlayEvent(TXVodPlayer mediaPlayer, int msg, Bundle extraInfo) {

        if (AppLogger.isEnabled()) {
            AppLogger.log("PlayEvent", "onPlayEvent event:" + msg + "    " + getEventName(msg));
        }
        if (mediaPlayer==null){
            return;
        }
        if (msg == 2007) {
            //缓冲开始
            if (OnInfoListener != null) {
                // Two info callbacks fire in order: 701 with extra 0, then 703 with the speed from
                // the latest network status. The listener gets a speed reading without waiting for
                // the next status bundle.
                OnInfoListener.onInfo(null, 701, 0);
                //主动发送一次
                OnInfoListener.onInfo(null, 703, mCurrentLoadSpeed);
            }

        } else if (msg == 2013) {
            //视频加载完毕
            updateCurrentStatus(2);
            // Both 2013 and 2004 call onPrepared, so a listener can receive it twice for one
            // playback. 2013 sets status 2 and 2004 sets status 3.
            if (OnPreparedListener != null) {
                OnPreparedListener.onPrepared(null);
            }

        } else if (msg == 2014) {
            //缓冲结束
            updateCurrentStatus(3);
            if (OnInfoListener != null) {
                // The end of buffering maps to info 702 and to status 3, the same status as play
                // start.
                OnInfoListener.onInfo(null, 702, 0);
            }
        } else if (msg == 2019) {
            //跳转完成
            if (OnSeekCompleteListener != null) {
                OnSeekCompleteListener.onSeekComplete(null);
            }
        } else if (msg == 2004) {
            //视频播放开始
            updateCurrentStatus(3);
            if (OnPreparedListener != null) {
                OnPreparedListener.onPrepared(null);
            }
        } else if (msg < 0) {
            //播放出现错误
            updateCurrentStatus(-1);

        }

    }

    /**
     * Package-private and called from the kernel's onNetStatus. Bundle.getInt returns 0 when the
     * NET_SPEED key is absent, so a bundle without it resets the stored speed to 0.
     */
    void doOnNetStatus(TXVodPlayer mediaPlayer, Bundle extraInfo) {
        int speed = extraInfo.getInt("NET_SPEED");
        mCurrentLoadSpeed = speed;
    }


    /**
     * Used only for the log line. Unknown codes, including 2019 which doPlayEvent does handle,
     * give an empty string rather than null.
     */
    private String getEventName(int msg) {
        String eventName = "";
        switch (msg) {
            case 2004:
                eventName = "视频播放开始";
                break;
            case 2006:
                eventName = "视频播放结束";
                break;
            case 2005:
                eventName = "视频播放进度更新";
                break;
            case -2301:
                eventName = "网络断连, 且经多次重连抢救无效";
                break;
            case 2003:
                eventName = "网络接收到首个视频数据包（IDR）";
                break;
            case 2014:
                eventName = "Loading 结束";
                break;
            case 2013:
                eventName = "视频加载完毕";
                break;
            case 2106:
                eventName = "硬解启动失败，采用软解";
                break;
            case 2007:
                eventName = "视频播放 Loading";
                break;
            case 2011:
                eventName = "视频旋转信息";
                break;
            case 2008:
                eventName = "解码器启动";
                break;
            case 2103:
                eventName = "网络断连, 已启动自动重连";
                break;
            case 2017:
                eventName = "点播，收到首帧数据";
                break;
            case 2010:
                eventName = "获取点播文件信息成功";
                break;
            case 2009:
                eventName = "视频分辨率改变";
                break;
            case -2306:
                eventName = "获取点播文件信息失败";
                break;
            case 2026:
                eventName = "音频首次播放。";
                break;
            case -2305:
                eventName = "HLS 解密 key 获取失败。";
                break;
            case -2304:
                eventName = "h265 解码失败";
                break;
            case -2303:
                eventName = "文件不存在";
                break;
        }
        return eventName;
    }


}
