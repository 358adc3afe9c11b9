package app.viewutil;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second tap within {@link #MIN_INTERVAL_MS} of the last handled one. */
public abstract class OnClickCallback implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500L;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onClicked(v);
    }

    public abstract void onClicked(View v);
}
