package com.galvivo.player;

/** The screen modes of the player: half screen, full screen (either orientation) and the float window. */
public enum ScreenType {
    MIN_SCREEN_PORTRAIT,
    FULL_SCREEN_PORTRAIT,
    FULL_SCREEN_LANDSCAPE,
    FLOAT_SCREEN_PORTRAIT,
    FLOAT_SCREEN_LANDSCAPE;

    public boolean isFullScreen() {
        return this == FULL_SCREEN_PORTRAIT || this == FULL_SCREEN_LANDSCAPE;
    }

    public boolean isFloat() {
        return this == FLOAT_SCREEN_PORTRAIT || this == FLOAT_SCREEN_LANDSCAPE;
    }
}
