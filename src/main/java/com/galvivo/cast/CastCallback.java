package com.galvivo.cast;

/** Told when a cast command (play, pause, seek, volume, stop) has been carried out. */
public interface CastCallback {
    void onComplete();
}
