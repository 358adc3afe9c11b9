/*
 * Turns raw touches on a player surface into playback gestures and popup updates. A platform
 * GestureDetector feeds a GestureListener, which posts messages to TouchMessageHandler. The
 * handler calls back into this view to show, update or dismiss the seek, volume and brightness
 * popups, or to report taps and long presses. Results go to the GestureCallback set by
 * setGestureListener. Separately, onTouchEvent measures time between down and up events itself,
 * and reports taps through the same callback before the detector sees the event.
 */
package com.galvivo.player.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.player.BrightnessPopup;
import app.player.GestureListener;
import app.player.SeekPopup;
import app.player.VolumePopup;

import java.lang.ref.WeakReference;

import app.utils.AppContext;

public class LayoutTouch extends RelativeLayout {

    /**
     * Receives every gesture result; each use is null-checked, so before it is set the seek popup
     * still works, with position and duration read as 0.
     */
    private GestureCallback listener;
    private TouchMessageHandler messageHandler;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;
    /**
     * Popups are created on the first message that shows them and reused after that; dismissPopups
     * and the hide messages only dismiss them.
     */
    private SeekPopup seekPopup;
    private VolumePopup brightnessPopup;
    private BrightnessPopup volumePopup;
    /**
     * When false, onTouchEvent hands events to the default RelativeLayout handling, but the tap
     * timing at the top of onTouchEvent still runs.
     */
    private boolean enabled = true;
    /**
     * Events reach the gesture detector only while this is true.
     */
    private boolean playing = true;
    /**
     * When true, double taps and every popup show or update are ignored; hide messages are still
     * acted on.
     */
    private boolean onlySingleTap = false;
    /**
     * Time of the last ACTION_DOWN that started a new tap window, in System.currentTimeMillis
     * units; a down or up within doubleTapInterval (300 ms) of it counts as a tap.
     */
    private long lastTapTime = 0;
    private final long doubleTapInterval = 300;
    /**
     * When false, updateSeekPopup returns at once, before even the HIDE_SEEK branch, so a seek
     * popup already showing is left open.
     */
    private boolean seekEnabled = true;

    public LayoutTouch(Context context) {
        this(context, null);
    }

    public LayoutTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    // Falls back to the current activity when the view's context is not an activity
    private Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : AppContext.getCurrentActivity();
    }

    /**
     * Moves the playback position from the callback by movement, shows the seek popup, and either
     * updates its display or, when selectedIndex is 1, commits the position as a progress
     * fraction.
     */
    private void updateSeekPopup(int operation, int movement, int selectedIndex) {
        if (!seekEnabled) {
            return;
        }
        if (operation == GestureListener.HIDE_SEEK) {
            if (seekPopup != null && seekPopup.isShowing()) {
                seekPopup.dismiss();
            }
            return;
        } else if (onlySingleTap) {
            return;
        }
        // Duration is read here only to clamp backward movement; the popup's duration and the
        // final fraction read the callback again.
        int currentPosition = listener != null ? listener.getCurrentPlayPosition() : 0;
        int duration = listener != null ? listener.getCurrentPlayDuration() : 0;
        // Example: position 1000 and movement 30 on SEEK_FORWARD gives 970, while position 10
        // gives -20 and clamps to 0; SEEK_BACKWARD at 119990 with duration 120000 gives 120020 and
        // clamps to 120000.
        if (GestureListener.SEEK_FORWARD == operation) {
            currentPosition -= movement;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
        } else if (GestureListener.SEEK_BACKWARD == operation) {
            currentPosition += movement;
            if (currentPosition > duration) {
                currentPosition = duration;
            }
        }
        if (seekPopup == null) {
            seekPopup = new SeekPopup(getActivity(), this);
        }
        // The duration is passed only when the popup first opens, not on each update.
        if (!seekPopup.isShowing()) {
            seekPopup.showDuration(listener != null ? listener.getCurrentPlayDuration() : 0);
        }
        // The boolean passed to updateSeek is true only when selectedIndex equals
        // GestureListener.SEEK_BACKWARD.
        if (selectedIndex != 1) {
            seekPopup.updateSeek(currentPosition, selectedIndex == GestureListener.SEEK_BACKWARD);
        }
        if (selectedIndex == 1 && listener != null) {
            // Example: position 30000 over duration 30000·4 = 120000 gives 0.25; a duration of 0
            // makes float division give a non-finite value.
            float progressPercentage = (float) currentPosition / (float) listener.getCurrentPlayDuration();
            listener.setSeekProgress(progressPercentage);
        }
    }

    /**
     * Haptic feedback only on press start; both start and end reach the callback.
     */
    private void onLongPressChange(boolean isLongPressed) {
        if (isLongPressed) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        if (listener != null) {
            listener.onGestureStateChanged(isLongPressed);
        }
    }

    /**
     * The handler must exist before the listener that posts to it, and the listener before the
     * detector that drives it.
     */
    private void initGestures() {
        messageHandler = new TouchMessageHandler(this);
        gestureListener = new GestureListener(messageHandler);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private void onDoubleTap(boolean fromHandler) {
        if (onlySingleTap) {
            return;
        }
        if (listener != null) {
            listener.setSpeedUp(fromHandler);
        }
    }

    private void onSingleTapConfirmed(boolean fromHandler) {
        if (listener != null) {
            listener.setTapConfirmed(fromHandler);
        }
    }

    /**
     * Pending messages are removed first so a queued show or update cannot reopen a popup after it
     * is dismissed here.
     */
    public void dismissPopups() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Trace: down at 1000 sets lastTapTime to 1000; up at 1100 (100 ≤ 300) reports a confirmed
        // tap; a second down at 1250 (250 ≤ 300) reports a double tap and leaves lastTapTime at
        // 1000.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long clickTime = System.currentTimeMillis();
                long timeSinceLastTap = clickTime - lastTapTime;
                if (timeSinceLastTap <= doubleTapInterval) {
                    onDoubleTap(true);
                } else {
                    lastTapTime = clickTime;
                }
                break;
            case MotionEvent.ACTION_UP:
                clickTime = System.currentTimeMillis();
                timeSinceLastTap = clickTime - lastTapTime;
                if (timeSinceLastTap <= doubleTapInterval) {
                    onSingleTapConfirmed(true);
                }
                break;
        }
        if (!enabled) {
            return super.onTouchEvent(motionEvent);
        } else {
            if (playing) {
                gestureDetector.onTouchEvent(motionEvent);
            }
            // Every ACTION_UP schedules hiding, even while paused, so popups opened by a gesture
            // close after the finger lifts.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                gestureListener.scheduleHide();
            }
            // Returning true claims the whole gesture, so later move and up events come to this
            // view.
            return true;
        }
    }

    public void setActiveStatus(boolean active) {
        this.enabled = active;
    }

    public void setEnableSeek(boolean enable) {
        this.seekEnabled = enable;
    }

    public void setGestureListener(GestureCallback listener) {
        this.listener = listener;
    }

    public void setOnlyResponseSingleTapEvent(boolean only) {
        this.onlySingleTap = only;
    }

    public void setPlayStatus(boolean playing) {
        this.playing = playing;
    }

    public void setScreenOrientation(boolean landscape) {
        gestureListener.setLandscape(landscape);
    }

    /**
     * Brightness messages drive the VolumePopup held in brightnessPopup, through its adjustVolume.
     */
    private void updateBrightnessPopup(int operation, int movement) {
        if (operation == GestureListener.HIDE_BRIGHTNESS) {
            if (brightnessPopup != null && brightnessPopup.isShowing()) {
                brightnessPopup.dismiss();
            }
            return;
        } else if (onlySingleTap) {
            return;
        }
        if (brightnessPopup == null) {
            brightnessPopup = new VolumePopup(getActivity(), this);
        }
        if (!brightnessPopup.isShowing()) {
            brightnessPopup.show();
        }
        brightnessPopup.adjustVolume(movement);
    }

    /**
     * Volume messages drive the BrightnessPopup held in volumePopup, through its adjustBrightness.
     */
    private void updateVolumePopup(int operation, int movement) {
        if (operation == GestureListener.HIDE_VOLUME) {
            if (volumePopup != null && volumePopup.isShowing()) {
                volumePopup.dismiss();
            }
            return;
        } else if (onlySingleTap) {
            return;
        }
        if (volumePopup == null) {
            volumePopup = new BrightnessPopup(getActivity(), this);
        }
        if (!volumePopup.isShowing()) {
            volumePopup.show();
        }
        volumePopup.adjustBrightness(movement);
    }

    public interface GestureCallback {
        void setSpeedUp(boolean speedUp);

        void setSeekProgress(float progress);

        void onGestureStateChanged(boolean longPress);

        int getCurrentPlayPosition();

        void setTapConfirmed(boolean confirmed);

        int getCurrentPlayDuration();
    }

    /**
     * Holds the view through a WeakReference, so a pending delayed message does not keep the view
     * reachable; messages that arrive after it is collected are dropped.
     */
    private static class TouchMessageHandler extends Handler {
        WeakReference<LayoutTouch> touchRef;

        TouchMessageHandler(LayoutTouch touch) {
            touchRef = new WeakReference<>(touch);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            LayoutTouch touch = touchRef.get();
            if (touch != null) {
                int what = message.what;
                // Up, down and hide for each popup all take the same path; the update method tells
                // them apart by the operation code.
                if (what == GestureListener.VOLUME_UP) {
                    touch.updateVolumePopup(what, message.arg1);
                } else if (what == GestureListener.VOLUME_DOWN) {
                    touch.updateVolumePopup(what, message.arg1);
                } else if (what == GestureListener.HIDE_VOLUME) {
                    touch.updateVolumePopup(what, message.arg1);
                } else if (what == GestureListener.BRIGHTNESS_DOWN) {
                    touch.updateBrightnessPopup(what, message.arg1);
                } else if (what == GestureListener.BRIGHTNESS_UP) {
                    touch.updateBrightnessPopup(what, message.arg1);
                } else if (what == GestureListener.HIDE_BRIGHTNESS) {
                    touch.updateBrightnessPopup(what, message.arg1);
                } else if (what == GestureListener.SEEK_FORWARD) {
                    // Seek distance is doubled before use, so an arg1 of 15 moves the position by
                    // 30; HIDE_SEEK passes arg1 unchanged.
                    touch.updateSeekPopup(what, message.arg1 * 2, message.arg2);
                } else if (what == GestureListener.SEEK_BACKWARD) {
                    touch.updateSeekPopup(what, message.arg1 * 2, message.arg2);
                } else if (what == GestureListener.HIDE_SEEK) {
                    touch.updateSeekPopup(what, message.arg1, message.arg2);
                } else if (what == GestureListener.SINGLE_TAP) {
                    // Taps from the gesture detector arrive with fromHandler false, unlike those
                    // timed in onTouchEvent.
                    touch.onSingleTapConfirmed(false);
                } else if (what == GestureListener.DOUBLE_TAP) {
                    touch.onDoubleTap(false);
                } else if (what == GestureListener.LONG_PRESS) {
                    touch.onLongPressChange(true);
                } else if (what == GestureListener.HIDE_LONG_PRESS) {
                    touch.onLongPressChange(false);
                }
            }
        }
    }
}
