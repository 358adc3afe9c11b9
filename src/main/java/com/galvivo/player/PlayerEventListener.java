package com.galvivo.player;

/** Told by the player view when a new source is ready to be started. */
public abstract class PlayerEventListener {

    public void onPlayerReady(String url) {
    }
}
