/*
 * Declares what a player view drives on its controller layer: play and pause state, loading, cover
 * and controller visibility, progress and duration, toggles for cast, float and mute, and a
 * listener for the controller's own events. Methods with default bodies are optional and do
 * nothing or return 0 unless overridden.
 */
package com.galvivo.player;

/** A controller layer over the player: buttons, progress, loading and cover states. */
public interface PlayerController {

    void setOrientation(int orientation);

    int getOrientation();

    int getControllerType();

    void setMuteEnable(boolean enable);

    void setPlayStatus(boolean paused);

    void setLoadingVisibility(boolean visible);

    void setControllerVisibility(boolean visible);

    void setPlayerCoverVisibility(boolean visible);

    void setSpeedUpAnimVisibility(boolean visible);

    void updateProgress(float progress, float buffered, long duration);

    void resetProgress();

    void setDurationText(long duration);

    void onDestroy();

    void onPause();

    void onResume();

    void setCastEnable(boolean enable);

    void setCastVisibility(boolean visible);

    void setFloatEnable(boolean enable);

    void setFreeTime(long freeTime);

    void setOnControllerEventListener(PlayerControllerListener listener);

    void setVideoName(String videoName);

    /** Shows or hides the error state; the code is the player status that caused it. */
    default void setStatusView(boolean visible, int code) {
    }

    /**
     * By default the state is ignored and only the loading visibility is toggled; override to use
     * the state.
     */
    default void setLoadingState(boolean loading, int state) {
        setLoadingVisibility(loading);
    }

    default void setNetworkBandwidth(int bytesPerSecond) {
    }

    /**
     * Returns 0 for duration, and position below does the same, unless an implementation that
     * tracks playback overrides them.
     */
    default int getCurrentPlayDuration() {
        return 0;
    }

    default int getCurrentPlayPosition() {
        return 0;
    }

    default void setSeekProgress(float progress) {
    }

    default void setSpeedUp(boolean speedUp) {
    }

    default void setTapConfirmed(boolean confirmed) {
    }
}
