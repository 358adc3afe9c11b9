package com.galvivo.plugin.provider;

import android.content.Context;

import k6.BaseProvider;

import r6.CastListener;

public interface ICastProvider extends BaseProvider {

    @Override
    void init(Context context);

    void setPort(int port);

    void play(CastListener callback);

    void play(String url, String title, CastListener callback);

    void setVolume(long volume, CastListener callback);

    void seek(long millis, CastListener listener);

    void stop(CastListener callback);

    void pause(CastListener callback);

    void setMute(boolean mute, CastListener callback);

    String getDeviceInfo();

    void startActivity(Context context, String url, String title);

    void startActivity(Context context, String url, String title, long millis);
}
