/*
 * Declares a cast provider whose playback commands (play, volume, seek, stop, pause, mute) report
 * results through a CastCallback instead of a return value. A port can be set, getDeviceInfo
 * returns a string, and the startActivity overloads open a screen for a URL and title, one also
 * taking a millisecond value.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


import com.galvivo.cast.CastCallback;

public interface ICastProvider extends BaseProvider {

    @Override
    void init(Context context);

    void setPort(int port);

    void play(CastCallback callback);

    void play(String url, String title, CastCallback callback);

    void setVolume(long volume, CastCallback callback);

    void seek(long millis, CastCallback listener);

    void stop(CastCallback callback);

    void pause(CastCallback callback);

    void setMute(boolean mute, CastCallback callback);

    String getDeviceInfo();

    void startActivity(Context context, String url, String title);

    void startActivity(Context context, String url, String title, long millis);
}
