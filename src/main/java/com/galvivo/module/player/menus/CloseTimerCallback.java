package com.galvivo.module.player.menus;

/** Told every second by {@link AutoClosePlayManager} while its sleep timer runs. */
public interface CloseTimerCallback {

    void onTick(int remainingSeconds);
}
