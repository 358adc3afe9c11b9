package com.galvivo.player;

/** The player's settings menu (aspect, kernel, speed, mirror). */
public interface PlayerMenu {

    void setMenuListener(PlayerMenuListener listener);

    void setMenuVisibility(boolean visible);
}
