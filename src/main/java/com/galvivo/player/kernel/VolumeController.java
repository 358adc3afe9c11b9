/*
 * Keeps one lazily created instance; getInstance is synchronized so concurrent first calls share
 * it, and setMute forwards to the GSY manager's mute flag.
 */
package com.galvivo.player.kernel;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** Mutes and unmutes the GSY player's sound. */
public class VolumeController {

    private static VolumeController instance;

    public static synchronized VolumeController getInstance() {
        if (instance == null) {
            instance = new VolumeController();
        }
        return instance;
    }

    public void setMute(boolean mute) {
        GSYVideoManager.instance().setNeedMute(mute);
    }
}
