/*
 * Controller variant that inflates player_controller_live and turns off seeking on the gesture
 * view after the base setup. Everything else, including controller type 0, is inherited.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.player.R;

public class PlayerControllerLiveImpl extends PlayerControllerImpl {
    public PlayerControllerLiveImpl(Context context) {
        super(context);
    }

    public PlayerControllerLiveImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLiveImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // gestureView is used without a null check, so the live layout must contain layout_touch.
        views.gestureView.setEnableSeek(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_live;
    }
}
