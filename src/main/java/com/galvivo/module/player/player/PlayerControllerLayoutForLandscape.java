/*
 * Landscape controller that uses the land layout. When extra controls are hidden, it also hides
 * the secondary controls, the right-hand settings column and the play-next button.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dandanaixc.android.R;

public class PlayerControllerLayoutForLandscape extends BasePlayerControllerLayout {


    public PlayerControllerLayoutForLandscape(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForLandscape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void hideExtraControls() {
        super.hideExtraControls();
        hideSideControls();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_land;
    }

    /**
     * Assumes initViews found rightSettingLayout and playNextButton, because both are used here
     * without null checks.
     */
    public void hideSideControls() {
        super.hideSecondaryControls();
        rightSettingLayout.setVisibility(GONE);
        playNextButton.setVisibility(GONE);
    }
}
