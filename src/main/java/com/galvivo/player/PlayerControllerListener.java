/*
 * Collects the callbacks a controller may raise, from clicks and seeks to progress, speed, lock
 * and gesture changes, plus queries back for the CoreVideoPlayer, duration and position. Several
 * events come in more than one overload. Java picks among these by exact name and argument types,
 * so an override takes effect only when it matches the signature the caller uses.
 */
package com.galvivo.player;

import android.view.View;

/**
 * The controller's events to the player and the screens. A click handler returns true when it
 * consumed the event; every method has a neutral default, so a listener overrides only what it needs.
 */
public interface PlayerControllerListener {

    default boolean onBackClicked(View view) {
        return false;
    }

    default boolean onCastClicked(View view) {
        return false;
    }

    default boolean onDoubleClicked(View view) {
        return false;
    }

    default boolean onFloatClicked(View view) {
        return false;
    }

    default boolean onMenuClicked(View view) {
        return false;
    }

    default boolean onPlayClicked(View view) {
        return false;
    }

    default boolean onPauseClicked(View view) {
        return false;
    }

    default boolean onScaleClicked(View view) {
        return false;
    }

    default boolean onStopClicked(View view) {
        return false;
    }

    default boolean onFullScreenClicked(View view) {
        return false;
    }

    default boolean onMuteClicked(View view, boolean mute) {
        return false;
    }

    /**
     * This is one of three onProgressChanged overloads; it carries the source view and a type and
     * returns whether it consumed the change, while the float and int versions below return
     * nothing.
     */
    default boolean onProgressChanged(View view, int type, float progress) {
        return false;
    }

    default void onProgressChanged(float progress) {
    }

    /**
     * A call passing an int resolves here and one passing a float resolves to the overload above,
     * so override the one the controller actually calls.
     */
    default void onProgressChanged(int progress) {
    }

    default boolean onTouch(View view, boolean isDown) {
        return false;
    }

    default void onSpeedUp(View view, boolean isStart) {
    }

    default void onSpeedUpPressed(View view, boolean isStart) {
    }

    default void onSettingChanged(View view, int type, Object value) {
    }

    default void onPositionChanged(int position) {
    }

    default void onProgressUpdate(float fraction) {
    }

    default void onFreeTimeEnd(int freeTime) {
    }

    /**
     * Null by default, so callers must handle a listener that exposes no player.
     */
    default CoreVideoPlayer getVideoPlayer() {
        return null;
    }

    /**
     * Returns 0 unless overridden, the same default as the controller's own
     * getCurrentPlayDuration.
     */
    default int getCurrentPlayDuration() {
        return 0;
    }

    default int getCurrentPlayPosition() {
        return 0;
    }

    default boolean onBackClick(View view) {
        return false;
    }

    default boolean onNextClick(View view) {
        return false;
    }

    default boolean onPauseClick(View view) {
        return false;
    }

    default boolean onResumeClick(View view) {
        return false;
    }

    default boolean onPlayClick(View view) {
        return false;
    }

    default boolean onPlayPauseClick(View view) {
        return false;
    }

    default boolean onShareClick(View view) {
        return false;
    }

    default boolean onMoreClick(View view) {
        return false;
    }

    default boolean onLockClick(View view) {
        return false;
    }

    /**
     * Overloads onLockClick(View); a caller that passes the lock flag reaches only this one.
     */
    default boolean onLockClick(View view, boolean lock) {
        return false;
    }

    default boolean onUnlockClick(View view) {
        return false;
    }

    default boolean onListClick(View view) {
        return false;
    }

    default boolean onMenuClick(View view) {
        return false;
    }

    default boolean onDlnaClick(View view) {
        return false;
    }

    default boolean onSpeedClick(View view) {
        return false;
    }

    default boolean onRotateClick(View view) {
        return false;
    }

    default boolean onReplayClick(View view) {
        return false;
    }

    default boolean onControllerClick(View view) {
        return false;
    }

    default boolean onExitFullScreen(View view) {
        return false;
    }

    /**
     * Differs from onFullScreenClick(View, boolean) below only in the case of one letter. Java
     * treats them as separate methods, so an override spelled the other way never receives these
     * calls.
     */
    default boolean onFullscreenClick(View view, boolean fullscreen) {
        return false;
    }

    default boolean onFullScreenClick(View view) {
        return false;
    }

    default boolean onFullScreenClick(View view, boolean fullscreen) {
        return false;
    }

    default boolean onPlayStateClick(View view, boolean playing) {
        return false;
    }

    default void onViewToggled(View view, boolean playing) {
    }

    default boolean onPreDrag(View view, boolean dragging) {
        return false;
    }

    default boolean onSeek(View view, int type, float progress) {
        return false;
    }

    default boolean onSeekChanged(View view, int type, float progress) {
        return false;
    }

    default boolean onSeekProgress(View view, int type, float progress) {
        return false;
    }

    default void onMuteChanged(View view, boolean mute) {
    }

    default void onSpeedChanged(float speed) {
    }

    /**
     * A float speed selects the overload above, and an int argument selects this one.
     */
    default void onSpeedChanged(int speed) {
    }

    default void onGestureStateChanged(View view, boolean active) {
    }

    default void onAction(int action) {
    }

    default void onCheckedChanged(View view, boolean checked) {
    }
}
