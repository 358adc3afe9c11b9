package com.galvivo.third.screen_lock;

import android.content.Context;
import android.content.Intent;

/** Shows the lock screen when the screen goes off; battery changes are passed on as BatteryState updates. */
public class ScreenLockReceiver extends BatteryChangeReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ScreenLockService.launchLockActivity();
        } else {
            super.onReceive(context, intent);
        }
    }
}
