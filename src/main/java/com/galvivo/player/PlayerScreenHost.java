package com.galvivo.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** The view that hosts a player and switches its screen type for the {@link PlayerAdapter}. */
public interface PlayerScreenHost {

    Activity getActivity();

    void setScreenType(ScreenType screenType);

    ScreenType getScreenType();

    View getCoverView();

    void onPlaybackProgress(long total, long position);

    ViewGroup getFloatContainer();
}
