// Stand-in for Aria 3.8 (com.arialyy.aria): the entry point to the download manager and its receivers.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public final class Aria {

    private Aria() {
    }

    public static AriaManager get(Context context) {
        return AriaManager.init(context);
    }

    public static DownloadReceiver download(Object obj) {
        return AriaManager.require(obj).download(obj);
    }
}
