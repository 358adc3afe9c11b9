/*
 * Answers the live player's controller and status callbacks for ActivityLive. Eight of the click
 * and gesture callbacks return true, while next, more and back return false. Playback position and
 * duration are reported as 0, and speed, mute, progress and status changes are ignored. Only the
 * back click acts: it finishes the activity when the screen is in portrait.
 */
package com.galvivo.module.live;

import android.content.res.Configuration;
import android.view.View;

import com.galvivo.player.PlayerControllerListener;
import com.galvivo.player.PlayerAdapter;

import java.lang.ref.WeakReference;

public class LivePlayerListener implements PlayerControllerListener, PlayerAdapter.PlayerStatusListener {

    /**
     * A weak reference, so this listener alone does not keep the activity from being collected;
     * onBackClick checks for a cleared reference.
     */
    private WeakReference<ActivityLive> activityRef;

    public LivePlayerListener(ActivityLive activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    public boolean onPlayClick(View controller) {
        return true;
    }

    @Override
    public boolean onPauseClick(View controller) {
        return true;
    }

    @Override
    public boolean onPlayStateClick(View controller, boolean isPlaying) {
        return true;
    }

    @Override
    public boolean onPreDrag(View controller, boolean isPreDragging) {
        return true;
    }

    @Override
    public boolean onNextClick(View controller) {
        return false;
    }

    @Override
    public boolean onShareClick(View controller) {
        return true;
    }

    @Override
    public boolean onLockClick(View controller) {
        return true;
    }

    @Override
    public boolean onSeek(View controller, int currentPosition, float speed) {
        return true;
    }

    @Override
    public boolean onFullScreenClick(View controller) {
        return true;
    }

    @Override
    public boolean onBackClick(View controller) {
        // in portrait the back button closes the live room
        if (activityRef != null && activityRef.get() != null && activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activityRef.get().finish();
        }
        // Returns false whether or not the activity finished, and also when the reference was
        // cleared.
        return false;
    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public boolean onMoreClick(View controller) {
        return false;
    }

    @Override
    public int getCurrentPlayPosition() {
        // Reported as 0, as is the duration below.
        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    @Override
    public void onMuteChanged(View controller, boolean isMuted) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onStatusChanged(int status, Object extra) {

    }
}
