/*
 * Keeps at most one danmu view at a time and forwards sending and switch calls to it, doing
 * nothing while no view exists. createDanmuView builds a DanmuLayout whose presenter is a
 * DanmuPresenter instead of the layout's default. The config is held separately and created
 * lazily.
 */
package com.galvivo.danmu;

import android.content.Context;

import com.galvivo.plugin.provider.IDanmuManagerProvider;

import danmu.DanmuPresenter;

import danmu.DanmuConfig;
import danmu.IDanmuView;

import danmu.DanmuHostView;

import danmu.IDanmuPresenter;

public class ChatDanmuManagerProvider implements IDanmuManagerProvider {
    private DanmuLayout mDanmuView;
    private DanmuConfig mDanmuConfig;

    @Override
    public void init(Context context) {
    }

    @Override
    public void clear() {
        // After clear, send calls are dropped and getDanmuView returns null until createDanmuView
        // runs again.
        if (mDanmuView == null) return;
        mDanmuView.destroy();
        mDanmuView = null;
    }

    @Override
    public void send(String msg, int time, String color) {
        if (mDanmuView == null) return;
        mDanmuView.send(msg, time, color);
    }

    @Override
    public void sendInstant(String msg, int color) {
        if (mDanmuView == null) return;
        mDanmuView.sendInstant(msg, color);
    }

    @Override
    public boolean getSwitch() {
        if (mDanmuView != null) {
            return mDanmuView.getSwitch();
        }
        // With no view the switch reads as on.
        return true;
    }

    @Override
    public void setSwitch(boolean isOpen) {
        if (mDanmuView != null) {
            mDanmuView.setSwitch(isOpen);
        }
    }

    @Override
    public IDanmuView createDanmuView(Context context) {
        // The earlier view is destroyed before the field is overwritten, since nothing here keeps
        // a reference to it afterwards.
        if (mDanmuView != null) {
            mDanmuView.destroy();
        }
        // The layout obtains its presenter through createPresenter in initViews, so overriding it
        // here swaps the presenter type.
        mDanmuView = new DanmuLayout(context) {
            @Override
            public IDanmuPresenter createPresenter(DanmuHostView danmuHost) {
                return new DanmuPresenter(danmuHost);
            }
        };
        return mDanmuView;
    }

    @Override
    public IDanmuView getDanmuView() {
        return mDanmuView;
    }

    @Override
    public void setConfig(final DanmuConfig config) {
        mDanmuConfig = config;
    }

    @Override
    public DanmuConfig getConfig() {
        // If no config was set, the first call creates a default DanmuConfig and later calls
        // return that same instance.
        if(mDanmuConfig == null) {
            mDanmuConfig = new DanmuConfig();
        }
        return mDanmuConfig;
    }
}
