/*
 * Runnable that calls RoomInputDialog.focusInputOnShow for the dialog given at construction.
 */
package com.galvivo.views;

public final class RoomInputRunnable implements Runnable{

    public final RoomInputDialog dialog;

    public RoomInputRunnable(RoomInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        RoomInputDialog.focusInputOnShow(this.dialog);
    }
}
