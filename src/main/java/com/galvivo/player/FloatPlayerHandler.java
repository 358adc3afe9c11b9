package com.galvivo.player;

import android.view.View;
import android.view.ViewGroup;

/** Puts the player into the float window, moves that window and hides its controller after a while. */
public interface FloatPlayerHandler {

    void attach(ViewGroup floatContainer);

    void cancelAutoHide();

    void scheduleAutoHide();

    void restartDelayed();

    /** The float window being dragged, or null when the player is not floating. */
    View getTouchTarget();

    void moveBy(float dx, float dy);
}
