/*
 * Base event hub between a kernel and the app. A subclass turns raw player events passed to
 * doPlayEvent into calls on the public listener fields. It also records a status code through
 * updateCurrentStatus, which notifies the optional status callback. The type parameter is the
 * player class the subclass receives.
 */
package com.galvivo.player.kernel;

import android.os.Bundle;

import com.galvivo.player.PlayerCallbacks;

public abstract class ListenerWrapper<T> {
    public PlayerCallbacks.CompletionListener OnCompletionListener;
    public PlayerCallbacks.ErrorListener OnErrorListener;
    public PlayerCallbacks.InfoListener OnInfoListener;
    public PlayerCallbacks.OnSeekCompleteListener OnSeekCompleteListener;
    public PlayerCallbacks.OnPreparedListener OnPreparedListener;
    public PlayerCallbacks.BufferingUpdateListener OnBufferingUpdateListener;
    /**
     * Stays 0 until the first updateCurrentStatus call.
     */
    protected int mCurrentPlayerStatus;
    protected int mPlayKernelCode;
    private OnStatusChangeCallBack onStatusChangeCallBack;

    /**
     * 处理事件
     *
     * @param player  播放器
     * @param event   对应的播放事件
     */
    public abstract void doPlayEvent(T player, int event, Bundle bundle);

    public int getCurrentStatus() {
        return mCurrentPlayerStatus;
    }

    public void setOnStatusChangeCallBack(OnStatusChangeCallBack onStatusChangeCallBack) {
        this.onStatusChangeCallBack = onStatusChangeCallBack;
    }

    public void setPlayKernelCode(int playKernelCode) {
        mPlayKernelCode = playKernelCode;
    }

    /**
     * Stores the status first and then notifies, so a callback that calls getCurrentStatus sees
     * the new value; with no callback set, only the field changes.
     */
    public void updateCurrentStatus(int status) {
        mCurrentPlayerStatus = status;
        if (onStatusChangeCallBack != null) {
            onStatusChangeCallBack.onCurrentStatusChanged(status);
        }
    }

    public interface OnStatusChangeCallBack {
        void onCurrentStatusChanged(int status);
    }
}
