/*
 * Gives every PlayerControllerListener callback an empty default: each boolean callback returns
 * false, the two position queries return 0, and onProgressChanged does nothing. Subclasses
 * override only the callbacks they need.
 */
package com.galvivo.module.player.player;

import android.view.View;

import com.galvivo.player.PlayerControllerListener;

public abstract class PlayerEventAdapter implements PlayerControllerListener {
    @Override
    public boolean onLockClick(View view, boolean z) {
        return false;
    }

    @Override
    public boolean onBackClick(View v) {
        return false;
    }

    @Override
    public boolean onSeekChanged(View view, int position,float speed) {
        return false;
    }

    /**
     * Returns zero, as does the position query, until a subclass reports real values.
     */
    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    @Override
    public int getCurrentPlayPosition() {
        return 0;
    }

    @Override
    public boolean onNextClick(View view) {
        return false;
    }

    @Override
    public boolean onFullScreenClick(View view, boolean z) {
        return false;
    }

    @Override
    public boolean onPlayClick(View view) {
        return false;
    }

    @Override
    public boolean onPauseClick(View view) {
        return false;
    }

    @Override
    public void onProgressChanged(float progress) {

    }

    @Override
    public boolean onReplayClick(View view) {
        return false;
    }

    @Override
    public boolean onShareClick(View view) {
        return false;
    }
}
