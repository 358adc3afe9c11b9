// Stand-in for Tencent LiteAV (com.tencent.rtmp): event codes and Bundle keys of the player events.
package com.tencent.rtmp;

/** Codes passed to ITXVodPlayListener. */
public class TXLiveConstants {

    public static final String EVT_MSG = "EVT_MSG";
    public static final String NET_STATUS_NET_SPEED = "NET_SPEED";

    /** Playback refused: no valid licence is loaded. */
    public static final int PLAY_ERR_LICENCE_CHECK_FAIL = -5;
}
