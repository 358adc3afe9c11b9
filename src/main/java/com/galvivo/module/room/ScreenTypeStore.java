/*
 * Keeps one shared screen type and, after attach, the activity and player layout whose look it
 * changes when the orientation flips. attach must come before onConfigurationChanged for padding
 * and window flags to change; without it only screenType is updated. release drops the held
 * activity and view and resets the type to portrait.
 */
package com.galvivo.module.room;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

import com.galvivo.player.ScreenType;

/**
 * Remembers the room player's screen type across player rebuilds and applies the screen mode on rotation: in
 * landscape the player layout drops its status-bar padding and the window goes full screen.
 */
public class ScreenTypeStore {
    private static ScreenTypeStore instance;

    /**
     * Starts as the portrait small screen. Every assignment uses a constant or passes the null
     * check in setScreenType, so this is never null.
     */
    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    private Activity activity;
    private View playerLayout;
    private int portraitPaddingTop;

    public static synchronized ScreenTypeStore getInstance() {
        if (instance == null) {
            instance = new ScreenTypeStore();
        }
        return instance;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void setScreenType(ScreenType screenType) {
        if (screenType != null) {
            this.screenType = screenType;
        }
    }

    public void attach(Activity activity, View playerLayout) {
        this.activity = activity;
        this.playerLayout = playerLayout;
        // The top padding is read on a later main-thread pass, not at once. Until that pass runs,
        // portraitPaddingTop keeps its previous value (0 at first), and the null check skips the
        // read if release ran in between.
        playerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ScreenTypeStore.this.playerLayout != null) {
                    portraitPaddingTop = ScreenTypeStore.this.playerLayout.getPaddingTop();
                }
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape moves any non-float type to full screen. Going back to portrait resets only
        // full screen, so a float type is kept in both orientations.
        if (landscape && !screenType.isFloat()) {
            screenType = ScreenType.FULL_SCREEN_LANDSCAPE;
        } else if (!landscape && screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            screenType = ScreenType.MIN_SCREEN_PORTRAIT;
        }
        if (playerLayout != null) {
            // Only the top padding changes: it is 0 in landscape, and the saved portrait value is
            // restored in portrait.
            playerLayout.setPadding(playerLayout.getPaddingLeft(), landscape ? 0 : portraitPaddingTop,
                    playerLayout.getPaddingRight(), playerLayout.getPaddingBottom());
        }
        if (activity != null) {
            if (landscape) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void release() {
        activity = null;
        playerLayout = null;
        screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    }
}
