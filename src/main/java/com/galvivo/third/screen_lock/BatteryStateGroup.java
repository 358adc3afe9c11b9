package com.galvivo.third.screen_lock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import app.store.PreferenceManager2;
import app.utils.AppContext;
import app.utils.ConfigManager;

/** The lock-screen feature: its on/off switch, the screen's lock state and the latest battery reading. */
public class BatteryStateGroup extends BatteryState {
    private static final String KEY_ENABLED = "screen_lock_enabled";

    /** Kept up to date by the battery receiver registered in {@link #init()}. */
    public static final BatteryStateGroup INSTANCE = new BatteryStateGroup();
    /** The latest battery reading; null until the first one arrives. */
    public static BatteryState batteryState;

    private static BroadcastReceiver receiver;

    private BatteryStateGroup() {
        super(ACTION_UPDATE);
    }

    public static synchronized void init() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent);
            }
        };
        Intent sticky = AppContext.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    private static void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return;
        }
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        INSTANCE.progress = level / (float) scale;
        INSTANCE.status = plugged == BatteryManager.BATTERY_STATUS_CHARGING || plugged == BatteryManager.BATTERY_STATUS_FULL
                ? STATUS_CHARGING : STATUS_DISCHARGING;
        INSTANCE.text = Math.round(INSTANCE.progress * 100) + "%";
        batteryState = INSTANCE;
    }

    /** The user's choice; until there is one, whether the remote config turns the feature on. */
    public static boolean isEnabled() {
        int def = ConfigManager.getInstance().getBoolean("config.app.screenlock", false) ? 1 : 0;
        return PreferenceManager2.getInstance().getInt(KEY_ENABLED, def) == 1;
    }

    public static void setEnabled(boolean enabled) {
        PreferenceManager2.getInstance().put(KEY_ENABLED, enabled ? 1 : 0);
    }

    /** True while the keyguard is up or the screen is off. */
    public static boolean isLocked() {
        Context context = AppContext.getContext();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean keyguardLocked = keyguard != null && keyguard.isKeyguardLocked();
        boolean screenOff = power != null && !power.isInteractive();
        return keyguardLocked || screenOff;
    }
}
