/*
 * Receives a reload request when the parse error overlay's retry button is pressed.
 */
package com.galvivo.module.player.player;

public interface ParseRetryCallback {
    void onReload();
}
