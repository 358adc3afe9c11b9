/*
 * onReceive checks the action, reads the level, scale and status extras, and posts a new
 * ACTION_UPDATE BatteryState carrying the charge fraction, a two-way status and a rounded percent
 * text.
 */
package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.greenrobot.eventbus.EventBus;

/** Turns ACTION_BATTERY_CHANGED into a BatteryState update on EventBus. */
public class BatteryChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level gives -1 and a zero scale would divide by zero, so either case drops the
        // broadcast.
        if (level < 0 || scale <= 0) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        BatteryState state = new BatteryState(BatteryState.ACTION_UPDATE);
        state.progress = level / (float) scale;
        // FULL counts as charging; every other status, including unknown, maps to discharging.
        state.status = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                ? BatteryState.STATUS_CHARGING : BatteryState.STATUS_DISCHARGING;
        // For level 37 and scale 50, progress is 0.74 and the text is "74%".
        state.text = Math.round(state.progress * 100) + "%";
        EventBus.getDefault().post(state);
    }
}
