/*
 * Keeps watch time as closed spans from start or resume to pause. It uses the monotonic
 * SystemClock.elapsedRealtime(), so changes to the wall clock do not affect the count. start
 * resets both the count and the position, and destroy freezes the timer until the next start.
 */
package com.galvivo.player;

import android.os.SystemClock;

/** Counts the real watch time of the current source (pauses excluded) and its last position. */
public class PlaybackTimer {

    private long watchedMillis;
    /**
     * A value of -1 means paused; otherwise it is the elapsed-realtime moment the current span
     * began.
     */
    private long runningSince = -1;
    private long position;
    private boolean destroyed;

    public void start(long position) {
        destroyed = false;
        watchedMillis = 0;
        this.position = position;
        runningSince = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (runningSince >= 0) {
            watchedMillis += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
    }

    public void resume() {
        // After destroy, only start can begin counting again.
        if (!destroyed && runningSince < 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    public void updatePosition(long position) {
        this.position = position;
        resume();
    }

    public void destroy() {
        pause();
        destroyed = true;
    }

    public long getWatchedMillis() {
        // Includes the open span: started at 1000 and queried at 4000 adds 3000 to the earlier
        // spans.
        return runningSince >= 0 ? watchedMillis + SystemClock.elapsedRealtime() - runningSince : watchedMillis;
    }

    public long getPosition() {
        return position;
    }

    public boolean isRunning() {
        return runningSince >= 0;
    }
}
