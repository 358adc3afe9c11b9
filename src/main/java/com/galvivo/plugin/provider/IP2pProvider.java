/*
 * Declares a provider that turns a play URL into another URL, with or without a server, and can
 * stop per URL, stop all, shut down and take a tracker URL.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IP2pProvider extends BaseProvider{

    @Override
    void init(Context context);

    String getPlayUrl(String playUrl);

    String getHelpUrl();

    void stopAll();

    String getPlayUrlNoServer(String playUrl);

    void stop(String playUrl);

    void shutdown();

    void setTrackerUrl(String trackerUrl);

}
