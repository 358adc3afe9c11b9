/*
 * Switch listener that forwards each on/off change of a SwitchImageView to
 * DanmuCommentView.onDanmuSwitchChanged, together with the view it was built for.
 */
package com.galvivo.views;

import com.galvivo.views.widgets.SwitchImageView;

public final class DanmuSwitchListener implements SwitchImageView.OnSwitcherListener{

    public final DanmuCommentView view;

    public DanmuSwitchListener(DanmuCommentView view) {
        this.view = view;
    }

    @Override
    public void onSwitchChanged(boolean isOn) {
        DanmuCommentView.onDanmuSwitchChanged(this.view,isOn);
    }
}
