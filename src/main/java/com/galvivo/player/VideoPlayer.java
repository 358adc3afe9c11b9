package com.galvivo.player;

/** What the DLNA controller needs from the player it sits on. */
public interface VideoPlayer {

    PlayerAdapter getPlayerAdapter();

    /**
     * Shows or hides this player's DLNA controls.
     */
    void setDlnaVisibility(boolean visible);

    void resume();
}
