package com.galvivo.player;

/** The media player as seen by the playback callbacks; the kernels pass null for it. */
public interface PlayerCallbacks {

    interface InfoListener {
        boolean onInfo(PlayerCallbacks player, int what, int extra);
    }

    interface ErrorListener {
        boolean onError(PlayerCallbacks player, int what, int extra);
    }

    interface CompletionListener {
        default void onCompletion(PlayerCallbacks player) {
        }
    }

    interface BufferingUpdateListener {
        void onBufferingUpdate(PlayerCallbacks player, int percent);
    }

    interface OnPreparedListener {
        void onPrepared(PlayerCallbacks player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(PlayerCallbacks player);
    }
}
