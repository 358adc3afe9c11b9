// Stand-in for Tencent LiteAV (com.tencent.rtmp): the SDK-wide listener (licence results).
package com.tencent.rtmp;

/** Told the result of TXLiveBase.setLicence: 0 = loaded, otherwise refused. */
public abstract class TXLiveBaseListener {

    public abstract void onLicenceLoaded(int result, String reason);
}
