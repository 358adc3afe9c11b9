// Stand-in for Tencent LiteAV (com.tencent.rtmp): the licence holder. It always refuses the licence (no licence server).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Licence check of the SDK. Every licence is refused: the listener is told a failure on the main
 * thread, once per licence url and key (a repeated request for a refused pair reports nothing new).
 */
public class TXLiveBase {

    private static final String TAG = "TXLiveBase";
    public static final int LICENCE_REFUSED = -1;

    private static final TXLiveBase sInstance = new TXLiveBase();
    private static TXLiveBaseListener sListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mRefused = new HashSet<>();
    private boolean mLicenceLoaded;

    public static TXLiveBase getInstance() {
        return sInstance;
    }

    public static void setListener(TXLiveBaseListener listener) {
        sListener = listener;
    }

    public void setLicence(Context context, String url, String key) {
        synchronized (mRefused) {
            if (!mRefused.add(url + "\n" + key)) {
                return;
            }
        }
        String reason = "licence refused: " + url;
        Log.w(TAG, reason);
        mHandler.post(() -> {
            TXLiveBaseListener listener = sListener;
            if (listener != null) {
                listener.onLicenceLoaded(LICENCE_REFUSED, reason);
            }
        });
    }

    boolean isLicenceLoaded() {
        return mLicenceLoaded;
    }
}
