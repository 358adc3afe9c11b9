package com.galvivo.third.screen_lock;

/**
 * A battery reading (charge fraction, charging status, "NN%" text) or, posted on EventBus, a lock-screen action:
 * {@link #ACTION_UNLOCK} from the drawer's slide-to-unlock, {@link #ACTION_CLOSE} to close the lock screen.
 */
public class BatteryState {
    public static final int ACTION_UPDATE = 0;
    public static final int ACTION_UNLOCK = 3;
    public static final int ACTION_CLOSE = 5;
    public static final int STATUS_DISCHARGING = 0;
    public static final int STATUS_CHARGING = 1;

    public final int action;
    /** Charge level, 0 to 1. */
    public float progress;
    public int status;
    public String text;

    public BatteryState(int action) {
        this.action = action;
    }
}
