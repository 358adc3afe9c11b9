/*
 * Click listener bound to an EngineerActivity that passes each click, with the clicked view, to
 * EngineerActivity.onOpenPluginView.
 */
package com.galvivo.engineer;

import android.view.View;

public final class EngineerActivityClickListener implements View.OnClickListener {
    public final EngineerActivity activity;

    public EngineerActivityClickListener(EngineerActivity engineerActivity) {
        this.activity = engineerActivity;
    }

    @Override
    public final void onClick(View view) {
        EngineerActivity.onOpenPluginView(this.activity, view);
    }
}
