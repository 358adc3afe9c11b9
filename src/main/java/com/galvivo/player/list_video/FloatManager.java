/*
 * A single shared instance serves one player at a time. attachPlayer registers it as the adapter's
 * float handler, and attach moves the player into a new FrameLayout added to android.R.id.content.
 * dismiss puts it back using the parent, index and layout params that attach saved. Both timers
 * are posted on the player view, so they must be removed through the same player that posted them.
 * A non-null floatWindow marks the floating state.
 */
package com.galvivo.player.list_video;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.FloatPlayerHandler;
import com.galvivo.player.PlayerController;
import com.galvivo.player.ScreenType;

/**
 * Owns the floating mini-player window: moves the attached player out of its place into a small window over the
 * activity's content, hides the float controller a while after each touch, and puts the player back on dismiss.
 */
public class FloatManager implements FloatPlayerHandler {
    /**
     * The controller stays visible this long after each scheduleAutoHide call.
     */
    private static final long AUTO_HIDE_MS = 3000;
    /**
     * Repeated restartDelayed calls within this window collapse into one retry.
     */
    private static final long RESTART_DELAY_MS = 500;

    private static FloatManager instance;

    private BaseVideoPlayerView player;
    private FrameLayout floatWindow;
    /**
     * Saved by attach so that dismiss can return the player to the same slot.
     */
    private ViewGroup originParent;
    private int originIndex;
    private ViewGroup.LayoutParams originParams;

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.getController() != null) {
                player.getController().setControllerVisibility(false);
            }
        }
    };

    /**
     * Retries playback, then shows the controller again and restarts its hide countdown.
     */
    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.retry();
                scheduleAutoHide();
            }
        }
    };

    public static synchronized FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    /** Makes this the float handler of the player, so its float button opens the mini window. */
    public void attachPlayer(BaseVideoPlayerView player) {
        // The previous player is released first, while this.player still points to it, so its
        // pending callbacks are removed from its own view.
        if (this.player != null && this.player != player) {
            release();
        }
        this.player = player;
        player.getPlayerAdapter().setFloatPlayerHandler(this);
    }

    @Override
    public void attach(ViewGroup floatContainer) {
        // When already floating, a second attach would move the player twice, so it does nothing.
        if (player == null || floatWindow != null) {
            return;
        }
        Activity activity = player.getActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Falls back to floatContainer when the player has no ViewGroup parent; indexOfChild then
        // yields -1, and dismiss appends at the end.
        originParent = player.getParent() instanceof ViewGroup ? (ViewGroup) player.getParent() : floatContainer;
        originIndex = originParent.indexOfChild(player);
        originParams = player.getLayoutParams();
        // A view can have only one parent, so it is detached before being added to the float
        // window.
        if (player.getParent() != null) {
            originParent.removeView(player);
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean landscape = player.getScreenType() == ScreenType.FLOAT_SCREEN_LANDSCAPE;
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Sized from the shorter screen side: on a 1080x2340 screen, landscape gives 648x364 and
        // portrait gives 432x768.
        int width = landscape ? shortSide * 3 / 5 : shortSide * 2 / 5;
        int height = landscape ? width * 9 / 16 : width * 16 / 9;
        // 16dp in pixels, for example 44 at density 2.75, with the window placed in the bottom-end
        // corner.
        int margin = (int) (16 * metrics.density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        floatWindow = new FrameLayout(activity);
        floatWindow.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(floatWindow, params);
        scheduleAutoHide();
    }

    @Override
    public void cancelAutoHide() {
        if (player != null) {
            player.removeCallbacks(autoHide);
            player.removeCallbacks(restart);
        }
    }

    @Override
    public void scheduleAutoHide() {
        if (player == null) {
            return;
        }
        // Removing any pending hide first makes each call restart the full countdown.
        player.removeCallbacks(autoHide);
        PlayerController controller = player.getController();
        if (controller != null) {
            controller.setControllerVisibility(true);
        }
        player.postDelayed(autoHide, AUTO_HIDE_MS);
    }

    @Override
    public void restartDelayed() {
        if (player == null) {
            return;
        }
        player.removeCallbacks(restart);
        player.postDelayed(restart, RESTART_DELAY_MS);
    }

    @Override
    public View getTouchTarget() {
        return floatWindow;
    }

    /** Drags the float window, keeping it inside the activity's content. */
    @Override
    public void moveBy(float dx, float dy) {
        if (floatWindow == null || !(floatWindow.getParent() instanceof View)) {
            return;
        }
        View parent = (View) floatWindow.getParent();
        float x = floatWindow.getX() + dx;
        float y = floatWindow.getY() + dy;
        // Keeps the window inside its parent: with a 1080-wide parent and a 648-wide window, x
        // stays within 0..432, and a window wider than its parent pins to 0.
        x = Math.max(0, Math.min(x, parent.getWidth() - floatWindow.getWidth()));
        y = Math.max(0, Math.min(y, parent.getHeight() - floatWindow.getHeight()));
        // getX is left plus translation, so shifting the translation by the difference moves the
        // window to x without changing its layout.
        floatWindow.setTranslationX(floatWindow.getTranslationX() + x - floatWindow.getX());
        floatWindow.setTranslationY(floatWindow.getTranslationY() + y - floatWindow.getY());
    }

    /** Closes the float window and puts the player back where it was, in its normal screen type. */
    public void dismiss() {
        cancelAutoHide();
        if (floatWindow == null) {
            return;
        }
        floatWindow.removeView(player);
        if (floatWindow.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatWindow.getParent()).removeView(floatWindow);
        }
        floatWindow = null;
        if (player != null && originParent != null && player.getParent() == null) {
            // Siblings may have been removed meanwhile, so the saved index is capped at the
            // current child count.
            int index = Math.min(originIndex, originParent.getChildCount());
            if (originParams != null) {
                originParent.addView(player, index < 0 ? originParent.getChildCount() : index, originParams);
            } else {
                originParent.addView(player, index < 0 ? originParent.getChildCount() : index);
            }
        }
        // Only a float screen type is reset to half screen; any other type is left unchanged.
        if (player != null && player.getScreenType().isFloat()) {
            player.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        }
        originParent = null;
        originParams = null;
    }

    /** Dismisses the float window and forgets the player. */
    public void release() {
        dismiss();
        // The adapter's handler is cleared only while it still points here, so any other handler
        // stays in place.
        if (player != null && player.getPlayerAdapter().getFloatPlayerHandler() == this) {
            player.getPlayerAdapter().setFloatPlayerHandler(null);
        }
        player = null;
    }
}
