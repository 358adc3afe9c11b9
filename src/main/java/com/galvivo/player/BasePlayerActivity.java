/*
 * Builds a player screen in initPage. It colours the status bar, creates a BaseVideoPlayerView
 * with the subclass's controller mode and height, puts the subclass's bottom view below it, and
 * then calls initView. A rotation to landscape stretches the player, hides the bottom holder and
 * passes the orientation on, so the player changes screen type. Back leaves full screen before
 * leaving the activity, and the lifecycle callbacks resume, pause and destroy the player.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.base.BaseActivity;

/**
 * An activity with a player on top (its height and controller mode from the subclass) and a bottom
 * view below it; rotation to landscape makes the player full screen.
 */
public abstract class BasePlayerActivity extends BaseActivity {

    /**
     * The three ids must be in the content view when initPage runs; otherwise the addView calls
     * that follow hit null.
     */
    public static class ViewHolder {
        public FrameLayout rootLayout;
        public FrameLayout playerHolder;
        public FrameLayout bottomHolder;

        ViewHolder(Activity activity) {
            rootLayout = activity.findViewById(R.id.layout_root);
            playerHolder = activity.findViewById(R.id.layout_player_holder);
            bottomHolder = activity.findViewById(R.id.layout_holder);
        }
    }

    protected ViewHolder viewHolder;
    protected BaseVideoPlayerView playerView;

    protected abstract View createBottomView();

    /**
     * Portrait height of the player, used both in initPage and when rotating back from landscape.
     */
    protected abstract int getPlayerHeight();

    /** The controller mode of the player (see {@link BaseVideoPlayerView#setupController(int)}). */
    protected abstract int getPlayerMode();

    /**
     * Runs last, so subclasses can already use playerView and viewHolder.
     */
    protected abstract void initView();

    /** Colours the status bar over the player; called before the views are set up. */
    public void initStatusBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        initStatusBar(this);
        viewHolder = new ViewHolder(this);
        playerView = new BaseVideoPlayerView(this);
        // The view's constructor has already set up mode 0, so this replaces it whenever the mode
        // differs.
        playerView.setupController(getPlayerMode());
        viewHolder.playerHolder.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getPlayerHeight()));
        // A null bottom view leaves the bottom holder empty.
        View bottomView = createBottomView();
        if (bottomView != null) {
            viewHolder.bottomHolder.addView(bottomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        // Only the height changes, because the width is already MATCH_PARENT from initPage.
        params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : getPlayerHeight();
        playerView.setLayoutParams(params);
        viewHolder.bottomHolder.setVisibility(landscape ? View.GONE : View.VISIBLE);
        // Runs after the resize, so the player can enter or leave FULL_SCREEN_LANDSCAPE, which in
        // turn sets window flags and the requested orientation.
        playerView.applyOrientation(newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        // Back from any full-screen type returns the player to portrait and keeps the activity
        // open.
        if (playerView != null && playerView.getScreenType().isFullScreen()) {
            playerView.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy also takes the player out of full screen, which restores the window flags and
        // portrait orientation.
        super.onDestroy();
        if (playerView != null) {
            playerView.destroy();
        }
    }
}
