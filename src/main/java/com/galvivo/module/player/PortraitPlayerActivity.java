package com.galvivo.module.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galvivo.player.ScreenType;

/** The portrait counterpart of {@link HorizontalPlayerActivity}: the same local/url player, held upright. */
public class PortraitPlayerActivity extends HorizontalPlayerActivity {

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.initPage(savedInstanceState);
        views.playerView.getPlayer().setPlayerScreenType(ScreenType.FULL_SCREEN_PORTRAIT);
    }
}
