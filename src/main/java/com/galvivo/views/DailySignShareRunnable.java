/*
 * Runnable that calls DialogDailySignShare.triggerLoadQrCode for the dialog given at construction.
 */
package com.galvivo.views;

public final class DailySignShareRunnable implements Runnable {

    public final DialogDailySignShare dialog;

    public DailySignShareRunnable(DialogDailySignShare dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DialogDailySignShare.triggerLoadQrCode(this.dialog);
    }
}
