package com.galvivo.player;

import android.view.View;

/** Receives the choices made in a {@link PlayerMenu}; type 0 aspect, 1 kernel, 3 speed, 4 mirror. */
public interface PlayerMenuListener {

    CoreVideoPlayer getPlayerInfo();

    void onMenuItemSelected(View view, int type, Object value);
}
