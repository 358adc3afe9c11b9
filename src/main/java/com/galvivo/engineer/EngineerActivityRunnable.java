/*
 * Runnable that calls EngineerActivity.onExitApp with the activity it was built with, keeping no
 * other state.
 */
package com.galvivo.engineer;

public final class EngineerActivityRunnable implements Runnable {
    public final EngineerActivity activity;

    public EngineerActivityRunnable(EngineerActivity engineerActivity) {
        this.activity = engineerActivity;
    }

    @Override
    public final void run() {
        EngineerActivity.onExitApp(this.activity);
    }
}
