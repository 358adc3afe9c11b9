// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the global display ratio setting.
package com.shuyu.gsyvideoplayer.utils;

/** How the video is scaled in its view, shared by every player. */
public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }
}
