/*
 * Installs a click listener on the given view that opens the engineer activity after seven taps
 * within three seconds. The first time, it also turns on the saved engineer entry.
 */
package com.galvivo.engineer;

import android.os.SystemClock;
import android.view.View;

import com.galvivo.views.widgets.ToastUtils;

/** Opens the engineer mode after a quick run of taps on the version label. */
public class EngineerHelper {
    private static final int TAPS = 7;
    private static final long WINDOW_MS = 3000L;

    public static void attach(View versionView) {
        versionView.setOnClickListener(new View.OnClickListener() {
            private final long[] hits = new long[TAPS];

            @Override
            public void onClick(View v) {
                // hits holds the times of the last seven taps, oldest first, and a zero in the
                // first slot means fewer than seven taps so far. For example, taps 400 ms apart
                // span 2400 ms and open the screen; taps 600 ms apart span 3600 ms and do not.
                System.arraycopy(hits, 1, hits, 0, hits.length - 1);
                hits[hits.length - 1] = SystemClock.uptimeMillis();
                if (hits[0] == 0 || hits[hits.length - 1] - hits[0] > WINDOW_MS) {
                    return;
                }
                // Clearing the times means the next opening needs seven fresh taps.
                java.util.Arrays.fill(hits, 0);
                EngineerConfig config = EngineerConfig.getInstance();
                if (!config.entryEnabled) {
                    config.entryEnabled = true;
                    config.save();
                    ToastUtils.show("已开启工程模式");
                }
                EngineerActivity.launch(v.getContext());
            }
        });
    }
}
