package com.galvivo.player.list_video;

import android.net.Uri;
import android.view.View;

/** A list item that can play its video in place: the view the player covers and the video to play. */
public interface FloatPlayInfo {
    View getFloatAnchorView();

    Uri getFloatPlayUri();
}
