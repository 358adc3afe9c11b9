/*
 * Runnable that asks ResponseDecodeManager's shared instance to create and show an error dialog
 * for the held activity.
 */
package com.galvivo.request.utils;

import android.app.Activity;

public final class ActivityCloseTask implements Runnable {
    public final Activity activity;

    public ActivityCloseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseDecodeManager.INSTANCE.createAndShowErrorDialog(this.activity);
    }
}
