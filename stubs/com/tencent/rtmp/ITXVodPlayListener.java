// Stand-in for Tencent LiteAV (com.tencent.rtmp): the VOD player's event listener.
package com.tencent.rtmp;

import android.os.Bundle;

/** Player events (codes in TXLiveConstants; negative = error) and network status. */
public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
