/*
 * Click listener bound to an EngineerActivity that passes each click, with the clicked view, to
 * EngineerActivity.onLaunchPlugin.
 */
package com.galvivo.engineer;

import android.view.View;

public final class EngineerActivityAltClickListener implements View.OnClickListener {
    public final EngineerActivity activity;

    public EngineerActivityAltClickListener(EngineerActivity engineerActivity) {
        this.activity = engineerActivity;
    }

    @Override
    public final void onClick(View view) {
        EngineerActivity.onLaunchPlugin(this.activity, view);
    }
}
