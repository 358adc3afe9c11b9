/*
 * Portrait controller that differs from the base only in the layout it inflates; all control
 * wiring and event posting come from BasePlayerControllerLayout.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dandanaixc.android.R;

public class PlayerControllerLayoutForPortrait extends BasePlayerControllerLayout {


    public PlayerControllerLayoutForPortrait(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_port;
    }
}
