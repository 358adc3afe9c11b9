// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): remembers which decoding kernel the app chose.
package com.shuyu.gsyvideoplayer.player;

/** Holds the kernel class the players use. */
public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayerManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayerManager = playManager;
    }

    public static Class<? extends IPlayerManager> getPlayManager() {
        return sPlayerManager;
    }
}
