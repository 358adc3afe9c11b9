/*
 * Renders the player's overlay controls and relays their events. initViews looks up the layout's
 * views into ControllerViews and registers this object as a click, progress and gesture listener.
 * From then on, button clicks, user drags and confirmed taps go to the PlayerControllerListener
 * set through setOnControllerEventListener. The player pushes state back through updateProgress,
 * setPlayStatus, setOrientation and the loading setters, which restyle the views; updateProgress
 * also stores the duration that the time labels are computed from. Showing the controls queues a
 * delayed message on ControllerHandler that hides them again. Apart from setVideoName, code that
 * reads views does not check it for null, so it relies on initViews having run.
 */
package com.galvivo.player.views;

import app.utils.TimeFormatter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.PlayerController;
import com.galvivo.player.PlayerControllerListener;
import com.galvivo.player.R;
import com.galvivo.player.ViewVisibilityAnimator;
import com.galvivo.views.widgets.SwitchImageView;

import java.lang.ref.WeakReference;

public class PlayerControllerSampleImpl extends BaseLayout
        implements
        PlayerController, View.OnClickListener,
        LayoutProgress.OnProgressChangedListener,
        LayoutTouch.GestureCallback, LayoutLockVolume.OnViewClickListener {

    /**
     * Filled by initViews and null until then.
     */
    public ControllerViews views;
    private PlayerControllerListener controllerListener;

    /**
     * Created in initViews. Message code 1 is the auto-hide request it delivers back to
     * handleMessage.
     */
    private ControllerHandler hideHandler;
    /**
     * Kept equal to the play button's selected flag: setPlayStatus writes both, and onClick flips
     * it after telling the listener.
     */
    private boolean playing = true;
    /**
     * Starts true, so the first setControllerVisibility(true), made in initViews, returns at its
     * equality check without animating or scheduling a hide.
     */
    private boolean controllerVisible = true;
    private float progressValue = 0;
    /**
     * Time of the last accepted click in milliseconds, used by onClick to drop clicks that come
     * less than 200 ms later.
     */
    private long lastClickTime;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Total length, written only by updateProgress. While it is 0 or less, updateTimeText writes
     * nothing to either time label.
     */
    private long duration = 0;

    public PlayerControllerSampleImpl(Context context) {
        super(context);
    }

    public PlayerControllerSampleImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerSampleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reached through ControllerHandler. Null messages and codes other than 1 are ignored.
     */
    private void handleMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 1:
                // auto-hide request
                setControllerVisibility(false);
                break;
        }
    }

    @Override
    public void setSpeedUp(boolean isSpeeding) {
    }

    /**
     * Records the seek position and reports it to the listener with key 1. Unlike
     * onProgressChanged, the bar and time labels are not moved here.
     */
    @Override
    public void setSeekProgress(float newProgress) {
        progressValue = newProgress;
        if (null != controllerListener) controllerListener.onProgressChanged(views.progressBar, 1, newProgress);
    }

    /**
     * updateProgress(0, 0, 0) empties both bar fills and stores a duration of 0. With that
     * duration, the following updateTimeText(0) writes nothing.
     */
    @Override
    public void resetProgress() {
        updateProgress(0, 0, 0);
        setDurationText(0);
        updateTimeText(0);
    }

    @Override
    public void setDurationText(long previewDuration) {

    }

    /**
     * A true value shows the cover and hides both the play button and the loading view. False only
     * hides the cover and leaves the other two as they were.
     */
    @Override
    public void setLoadingState(boolean visible, int currentPlayerWorkingState) {
        if (visible) {
            views.coverView.setVisibility(VISIBLE);
            views.playButton.setVisibility(GONE);
            views.loadingView.setVisibility(GONE);
        } else {
            views.coverView.setVisibility(GONE);
        }
    }

    @Override
    public void setVideoName(String name) {
        // A null or empty name keeps the previous title.
        if (!TextUtils.isEmpty(name)) {
            if (null != views) views.titleText.setText(name);
        }
    }

    @Override
    public void onVolumeClick(View view, boolean isMuted) {
        if (null != controllerListener) controllerListener.onMuteClicked(view, isMuted);
    }

    @Override
    public void onLockClick(View view, boolean isLocked) {
        if (null != controllerListener) controllerListener.onLockClick(view, isLocked);
    }

    @Override
    public void onGestureStateChanged(boolean visible) {

    }

    @Override
    public void setTapConfirmed(boolean confirmed) {
        // a tap toggles the controller
        if (confirmed) setControllerVisibility(!controllerVisible);
    }

    @Override
    public void onClick(View view) {

        // One timestamp is shared by every button, so any two clicks within 200 ms collapse into
        // one; for example, a play tap 150 ms after a back tap is dropped.
        if (System.currentTimeMillis() - lastClickTime < 200) return;

        lastClickTime = System.currentTimeMillis();

        if (view.getId() == R.id.player_back) {
            if (null != controllerListener) controllerListener.onBackClicked(view);
        }

        if (view.getId() == R.id.player_float) {
            if (null != controllerListener) controllerListener.onFloatClicked(view);
        }

        if (view.getId() == R.id.player_btn_speed) {
            if (null != controllerListener) controllerListener.onSpeedClick(view);
        }
        if (view.getId() == R.id.player_play) {
            if (null != controllerListener) {
                // Selected equals playing (see setPlayStatus), so a selected button means playback
                // is on and the click asks to pause. The local state is flipped right after, and
                // not at all when no listener is set.
                if (views.playButton.isSelected()) {
                    controllerListener.onPauseClick(view);
                } else controllerListener.onPlayClicked(view);
                setPlayStatus(!playing);
            }
        }
        if (view.getId() == R.id.player_orientation) {
            if (null != controllerListener) controllerListener.onScaleClicked(view);
        }
        if (view.getId() == R.id.player_btn_more) {
            if (null != controllerListener) controllerListener.onMenuClicked(view);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The handler must exist before setControllerVisibility runs below, and views before any
        // listener is attached to its fields.
        hideHandler = new ControllerHandler(this);
        views = new ControllerViews(rootView);

        views.floatButton.setOnClickListener(this);
        views.playButton.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        views.orientationButton.setOnClickListener(this);
        views.progressBar.setOnProgressChanged(this);

        views.touchLayer.setActiveStatus(false);
        views.touchLayer.setGestureListener(this);

        // controllerVisible already starts true, so this returns early and no auto-hide is queued
        // until the controls are hidden and shown again.
        setControllerVisibility(true);
        // Portrait hides the back button and puts the orientation switch in its portrait status.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Called by LayoutProgress when the user moves the bar. The listener hears first, then the bar
     * and current-time label follow the new percent.
     */
    @Override
    public void onProgressChanged(int key, float percent) {
        if (null != controllerListener) controllerListener.onProgressChanged(views.progressBar, key, percent);
        if (null != views.progressBar) views.progressBar.setProgress(percent);
        updateTimeText(percent);
    }

    /**
     * Formats duration × percent for the current-time label and the whole duration for the total
     * label; for example, duration 200000 and percent 0.25 give formatTime(50000).
     */
    public void updateTimeText(float percent) {

        if (duration > 0) {
            if (null != views.currentTimeText) {
                // The cast to long truncates any fraction of the product.
                String currentText = TimeFormatter.formatTime((long) (duration * percent));
                views.currentTimeText.setText(currentText);
            }
            if (null != views.totalTimeText)
                views.totalTimeText.setText(TimeFormatter.formatTime(duration));
        }
    }

    /**
     * The only writer of duration, so the time labels keep whatever text they had until the player
     * calls this with a positive length.
     */
    @Override
    public void updateProgress(float percent, float bufferedPercent, long durationTime) {
        progressValue = percent;
        duration = durationTime;
        if (null != views.progressBar) views.progressBar.updateProgress(percent, bufferedPercent);
        updateTimeText(percent);
    }

    @Override
    public int getControllerType() {
        return 1;
    }

    @Override
    public int getCurrentPlayDuration() {
        // Delegates to the listener and falls back to 0 when none is set; the same holds for
        // getCurrentPlayPosition below.
        if (null != controllerListener) return controllerListener.getCurrentPlayDuration();
        return 0;
    }

    @Override
    public int getCurrentPlayPosition() {
        if (null != controllerListener) return controllerListener.getCurrentPlayPosition();
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_sample;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setCastEnable(boolean visible) {

    }

    @Override
    public void setCastVisibility(boolean currentVisible) {

    }

    public void setControllerOrientationVisible(boolean visible) {
        views.orientationButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        // Repeating the current value does nothing, so a second show does not restart the hide
        // timer.
        if (controllerVisible == visible) return;
        controllerVisible = visible;
        ViewVisibilityAnimator.animateVisibility(views.controlBar, visible);
        ViewVisibilityAnimator.animateVisibility(views.topBar, visible);
        // The play button appears with the bars only while the loading view is not showing; hiding
        // the bars always hides it.
        if (views.loadingView.getVisibility() != VISIBLE && controllerVisible) {
            views.playButton.setVisibility(VISIBLE);
        } else {
            views.playButton.setVisibility(GONE);
        }
        if (visible) {
            // hide again after 5 seconds
            hideHandler.removeMessages(1);
            // removeMessages first keeps at most one hide pending, so each show restarts the full
            // 5000 ms. Hiding cancels nothing; a hide still in the queue then meets the equality
            // check and does nothing.
            hideHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void setFloatEnable(boolean visible) {
        views.floatButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setFreeTime(long currentFreeTime) {

    }

    @Override
    public void setLoadingVisibility(boolean visible) {
        views.loadingView.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the loading view does not bring the play button back; that happens on the next
        // change to visible in setControllerVisibility.
        if (visible) views.playButton.setVisibility(GONE);
    }

    public void setLockEnable(boolean visible) {

    }

    @Override
    public void setMuteEnable(boolean visible) {

    }

    @Override
    public void setOnControllerEventListener(PlayerControllerListener listener) {
        this.controllerListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        views.orientationButton.setSwitchStatus(orientation == Configuration.ORIENTATION_PORTRAIT);
        views.backButton.setVisibility(this.orientation == Configuration.ORIENTATION_PORTRAIT ? GONE : VISIBLE);
    }

    @Override
    public void setPlayStatus(boolean play) {
        // Keeps playing, the selected flag and the switch image in step; onClick reads selected to
        // decide between pause and play.
        this.playing = play;
        views.playButton.setSelected(this.playing);
        views.playButton.setSwitchStatus(this.playing);
    }

    @Override
    public void setPlayerCoverVisibility(boolean show) {

    }

    @Override
    public void setSpeedUpAnimVisibility(boolean visible) {

    }

    /**
     * Holds the controller only through a WeakReference, so a queued delayed hide does not keep it
     * strongly reachable. Once it has been collected, messages are dropped.
     */
    public static class ControllerHandler extends Handler {
        private WeakReference<PlayerControllerSampleImpl> owner;

        public ControllerHandler(PlayerControllerSampleImpl playerController) {
            owner = new WeakReference<>(playerController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != owner && null != owner.get()) {
                owner.get().handleMessage(msg);
            }
        }
    }

    /**
     * View lookups in the layout named by getLayoutId; a field stays null when that layout has no
     * view with the id.
     */
    public static class ControllerViews {

        LayoutTouch touchLayer;

        ImageView backButton;
        TextView ratioText;

        View loadingView;
        SwitchImageView playButton;
        View lockButton;
        TextView titleText;
        View topBar;

        TextView currentTimeText;
        LayoutProgress progressBar;
        TextView totalTimeText;
        SwitchImageView orientationButton;

        View controlBar;
        View bottomBar;
        ImageView floatButton;
        View coverView;

        ControllerViews(View rootView) {

            touchLayer = rootView.findViewById(R.id.player_touch);

            backButton = rootView.findViewById(R.id.player_back);
            ratioText = rootView.findViewById(R.id.player_ratio);

            loadingView = rootView.findViewById(R.id.player_loading);
            playButton = rootView.findViewById(R.id.player_play);
            lockButton = rootView.findViewById(R.id.player_lock);
            titleText = rootView.findViewById(R.id.player_title);
            topBar = rootView.findViewById(R.id.player_top_bar);

            currentTimeText = rootView.findViewById(R.id.player_current_time);
            progressBar = rootView.findViewById(R.id.player_progress);
            totalTimeText = rootView.findViewById(R.id.player_total_time);
            orientationButton = rootView.findViewById(R.id.player_orientation);

            controlBar = rootView.findViewById(R.id.player_control_bar);
            bottomBar = rootView.findViewById(R.id.player_bottom_bar);
            floatButton = rootView.findViewById(R.id.player_float);
            coverView = rootView.findViewById(R.id.player_cover);
        }
    }
}
