/*
 * Progress listener bound to an EngineerActivity that passes each onTick value, with the activity,
 * to the static EngineerActivity.onClearCache.
 */
package com.galvivo.engineer;

import app.utils.ProgressTracker;

public final class EngineerActivityProgressListener implements ProgressTracker.ProgressListener {
    public final EngineerActivity activity;

    public EngineerActivityProgressListener(EngineerActivity engineerActivity) {
        this.activity = engineerActivity;
    }

    @Override
    public final void onTick(long progress) {
        EngineerActivity.onClearCache(this.activity, progress);
    }
}
