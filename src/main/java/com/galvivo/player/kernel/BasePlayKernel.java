/*
 * Shared base for player kernels: holds the context, kernel code and event wrapper that subclasses
 * use, and fixes the order in which a kernel is created.
 */
package com.galvivo.player.kernel;

import android.content.Context;

public abstract class BasePlayKernel implements IPlayKernel {
    protected Context mContext;
    protected int mPlayKernelCode;

    /**
     * 全屏铺满
     */
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    /**
     * 原始分辨率
     */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    protected ListenerWrapper mListenerWrapper;

    /**
     * Stores the context and code before calling the hook, so onCreatePlayKernel overrides can
     * already read both fields.
     */
    public void createPlayKernel(Context context, int playerCode) {
        mContext = context;
        mPlayKernelCode = playerCode;
        onCreatePlayKernel(context, playerCode);
    }

    protected abstract void onCreatePlayKernel(Context context, int playerCode);

    @Override
    public void setPlayerListener(ListenerWrapper listener) {
        this.mListenerWrapper = listener;
    }
}
