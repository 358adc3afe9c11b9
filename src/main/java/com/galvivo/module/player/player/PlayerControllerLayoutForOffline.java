/*
 * Offline controller with its own layout. It turns the loading indicator off after setup and lets
 * callers reveal the play-next button that the base class hides.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;

public class PlayerControllerLayoutForOffline extends BasePlayerControllerLayout {


    public PlayerControllerLayoutForOffline(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForOffline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForOffline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setLoadingVisibility(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_offline_play;
    }

    /**
     * Shows play-next regardless of drama info, undoing the hide done in initViews.
     */
    public void showPlayNextButton() {
        setVisibilitySafe(playNextButton,VISIBLE);
    }
}
