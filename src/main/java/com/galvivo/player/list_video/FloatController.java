package com.galvivo.player.list_video;

/** The controls shown over the list player while it plays full screen. */
public interface FloatController {
    void setVisible(int visibility);
}
