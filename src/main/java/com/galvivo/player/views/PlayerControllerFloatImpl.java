/*
 * Control overlay for the floating video player: play toggle, seek bar, time texts, reload,
 * orientation, and a button that drags the floating window. Clicks and seek-bar changes are passed
 * on to the PlayerControllerListener, and to the CoreVideoPlayer when that listener is a
 * PlayerAdapter. Floating-window actions such as auto-hide, restart and moving go through the
 * FloatPlayerHandler reached via playerView, so setPlayerView must be called before those buttons
 * or the drag are used. Showing the controller posts a delayed message to ControllerHandler, which
 * hides it again after 5000 ms unless it is shown anew.
 */
package com.galvivo.player.views;

import app.utils.TimeFormatter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.PlayerController;
import com.galvivo.player.PlayerControllerListener;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.R;
import com.galvivo.player.ViewVisibilityAnimator;
import com.galvivo.views.widgets.SwitchImageView;

import com.galvivo.player.FloatPlayerHandler;

import java.lang.ref.WeakReference;

import thread.util.BackgroundExecutor2;

/**
 * 视频播放器控制界面
 */
public class PlayerControllerFloatImpl extends BaseLayout implements PlayerController,
        View.OnClickListener, LayoutProgress.OnProgressChangedListener,
        LayoutLockVolume.OnViewClickListener, View.OnTouchListener {

    /**
     * Mirrors the selected state of playToggle; onClick flips it after pausing or resuming.
     */
    private boolean playing = true;
    /**
     * Starts true, so the first setControllerVisibility(true) from initViews returns early without
     * starting the hide timer.
     */
    private boolean controllerVisible = true;
    private float progressValue = 0.0f;//当前进度
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set from maxProgress in updateProgress; while 0 or less, updateTimeText writes nothing.
     */
    private long totalDuration = 0;//总时长

    public PlayerControllerViews views;
    private PlayerControllerListener controllerListener;
    private TouchEventListener touchListener;
    private ControllerHandler messageHandler;
    private BaseVideoPlayerView playerView;

    /**
     * Time of the last accepted click, used to drop clicks less than 200 ms apart.
     */
    private long lastClickTime;


    public PlayerControllerFloatImpl(Context context) {
        super(context);
    }

    public PlayerControllerFloatImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerFloatImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chains through playerView and its adapter, so it needs setPlayerView to have been called
     * first.
     */
    private FloatPlayerHandler getFloatHandler() {
        return playerView.getPlayerAdapter().getFloatPlayerHandler();
    }

    /**
     * Message 1 is the auto-hide posted by setControllerVisibility; other message codes are
     * ignored.
     */
    private void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        if (message.what == 1) {
            setControllerVisibility(false);
        }
    }

    /**
     * Passing 0 as maxProgress sets totalDuration to 0, so updateTimeText returns without clearing
     * the time texts, which keep their last values.
     */
    @Override
    public void resetProgress() {
        updateProgress(0, 0, 0);
        setDurationText(0);
        updateTimeText(0);
    }

    @Override
    public void onVolumeClick(View view, boolean checked) {
        if (controllerListener != null) {
            controllerListener.onMuteClicked(view, checked);
        }
    }

    /**
     * The handler is created before setControllerVisibility runs, because showing the controller
     * posts to it.
     */
    @Override
    protected void initViews(View view) {
        messageHandler = new ControllerHandler(this);
        views = new PlayerControllerViews(view);
        views.playToggle.setOnClickListener(this);
        views.playButton.setOnClickListener(this);
        views.reloadButton.setOnClickListener(this);
        views.orientationToggle.setOnClickListener(this);
        views.seekBar.setOnProgressChanged(this);
        views.moreButton.setOnTouchListener(this);


        setControllerVisibility(true);
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Called by the seek bar when the user moves it; the listener is told first, then the bar and
     * current time text follow the new value.
     */
    @Override
    public void onProgressChanged(int progressBar, float progressValue) {
        if (controllerListener != null) {
            controllerListener.onProgressChanged(views.seekBar, progressBar, progressValue);
        }
        if (views.seekBar != null) {
            views.seekBar.setProgress(progressValue);
        }
        updateTimeText(progressValue);
    }

    public void setPlayerView(BaseVideoPlayerView player) {
        this.playerView = player;
    }

    public void updateTimeText(float progress) {
        if (totalDuration > 0) {
            if (views.currentTimeText != null) {
                // Example: totalDuration 120000 with progress 0.25 gives 30000, truncated to a
                // long before formatting.
                long currentTime = (long) (totalDuration * progress);
                views.currentTimeText.setText(TimeFormatter.formatTime(currentTime));
            }
            if (views.durationText != null) {
                views.durationText.setText(TimeFormatter.formatTime(totalDuration));
            }
        }
    }

    /**
     * progress and max go only to the seek bar; maxProgress becomes totalDuration, which scales
     * the time texts.
     */
    @Override
    public void updateProgress(float progress, float max, long maxProgress) {
        this.progressValue = progress;
        this.totalDuration = maxProgress;
        if (views.seekBar != null) {
            views.seekBar.updateProgress(progress, max);
        }
        updateTimeText(progress);
    }

    @Override
    public int getControllerType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_float;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onLockClick(View view, boolean checked) {
        if (controllerListener != null) {
            controllerListener.onLockClick(view, checked);
        }
    }

    @Override
    public void onClick(View view) {
        // Example: a click 150 ms after the last accepted one is dropped and does not reset the
        // timer; one at 250 ms is handled.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Restarts the floating window's auto-hide timer, then hands the click to onBackClicked on
        // the adapter.
        if (view.getId() == R.id.play_button) {
            getFloatHandler().cancelAutoHide();
            getFloatHandler().scheduleAutoHide();
            if (controllerListener != null && controllerListener instanceof PlayerAdapter) {
                PlayerAdapter playerAdapter = (PlayerAdapter) controllerListener;
                if (playerAdapter != null) {
                    playerAdapter.onBackClicked(view);
                }
            }
        }
        if (view.getId() == R.id.reload_button) {
            getFloatHandler().cancelAutoHide();
            // The restart runs 200 ms later on the background executor, after auto-hide is
            // cancelled.
            BackgroundExecutor2.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFloatHandler().restartDelayed();
                }
            }, 200);
        }
        if (view.getId() == R.id.unlock_button) {
            if (controllerListener != null) {
                controllerListener.onUnlockClick(view);
            }
        }
        if (view.getId() == R.id.play_toggle) {
            if (controllerListener != null) {
                // A selected toggle means playing, so a click pauses; an unselected one resumes.
                if (controllerListener instanceof PlayerAdapter) {
                    CoreVideoPlayer videoPlayer = ((PlayerAdapter) controllerListener).getVideoPlayer();
                    if (videoPlayer != null) {
                        if (views.playToggle.isSelected()) {
                            videoPlayer.pause();
                        } else {
                            videoPlayer.resume();
                        }
                    }
                }
                // The toggle flips whenever a listener is set, even if the listener is not a
                // PlayerAdapter and no player call was made.
                setPlayStatus(!playing);
            }
        }
        if (view.getId() == R.id.orientation_toggle) {
            getFloatHandler().cancelAutoHide();
            getFloatHandler().scheduleAutoHide();
            if (controllerListener != null) {
                controllerListener.onScaleClicked(view);
            }
        }
        if (view.getId() == R.id.replay_button) {
            if (controllerListener != null) {
                controllerListener.onReplayClick(view);
            }
        }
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

    /**
     * Drags the floating window with the more button: each move event shifts it by the raw screen
     * distance since the last event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Down coordinates are cut to whole pixels, so the first move can include a
                // fraction of a pixel from that rounding.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While there is no touch target, the last position is not updated, so the next
                // move measures from an earlier point.
                if (getFloatHandler().getTouchTarget() == null) {
                    return true;
                }
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                getFloatHandler().moveBy(dx, dy);
                break;
            }
        }
        return true;
    }

    private float lastRawX;
    private float lastRawY;

    /**
     * A touch down anywhere on the controller shows it and restarts its hide timer; all events are
     * also passed to the proxy listener and consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setControllerVisibility(true);
        }
        if (this.touchListener != null) {
            this.touchListener.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setCastEnable(boolean enable) {

    }

    @Override
    public void setCastVisibility(boolean visible) {

    }

    public void setControllerOrientationVisible(boolean visible) {
        views.orientationToggle.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        // Returns before the timer code when the state is unchanged, so showing an already visible
        // controller does not extend its 5000 ms.
        if (controllerVisible == visible) {
            return;
        }
        controllerVisible = visible;
        ViewVisibilityAnimator.animateVisibility(views.lockPanel, visible);
        ViewVisibilityAnimator.animateVisibility(views.topBar, visible);
        // The play toggle is shown only when the controller is visible and the loading view is
        // not.
        if (views.loadingView.getVisibility() != VISIBLE && controllerVisible) {
            views.playToggle.setVisibility(VISIBLE);
        } else {
            views.playToggle.setVisibility(GONE);
        }
        if (visible) {
            // Removing any pending hide first leaves at most one auto-hide queued.
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void setFloatEnable(boolean enable) {

    }

    @Override
    public void setFreeTime(long time) {

    }

    /**
     * Hiding the loading view does not bring the play toggle back; that happens on the next
     * setControllerVisibility change.
     */
    @Override
    public void setLoadingVisibility(boolean visible) {
        views.loadingView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            views.playToggle.setVisibility(GONE);
        }
    }

    public void setLockEnable(boolean enable) {

    }

    @Override
    public void setMuteEnable(boolean enable) {

    }

    @Override
    public void setOnControllerEventListener(PlayerControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setOnProxyTouchListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // The switch status is true only for portrait.
        views.orientationToggle.setSwitchStatus(orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void setPlayStatus(boolean enable) {
        this.playing = enable;
        views.playToggle.setSelected(enable);
        views.playToggle.setSwitchStatus(enable);
    }

    @Override
    public void setPlayerCoverVisibility(boolean visible) {

    }

    @Override
    public void setSpeedUpAnimVisibility(boolean visible) {

    }

    @Override
    public void setDurationText(long seekBar) {

    }

    @Override
    public void setVideoName(String name) {
        // An empty or null name leaves the previous text in place.
        if (!TextUtils.isEmpty(name) && views != null) {
            views.nameText.setText(name);
        }
    }

    @Override
    public void setStatusView(boolean visible, int errorCode) {
        // Showing the error view hides the toggle and loading view; hiding it restores neither.
        if (visible) {
            views.errorView.setVisibility(View.VISIBLE);
            views.playToggle.setVisibility(View.GONE);
            views.loadingView.setVisibility(View.GONE);
        } else {
            views.errorView.setVisibility(View.GONE);
        }
    }


    public interface TouchEventListener {
        boolean onTouchEvent(MotionEvent event);
    }

    /**
     * Holds the controller through a WeakReference so a delayed hide message does not keep the
     * view reachable; messages after collection are ignored.
     */
    public static class ControllerHandler extends Handler {
        private WeakReference<PlayerControllerFloatImpl> controllerRef;

        public ControllerHandler(PlayerControllerFloatImpl controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (controllerRef != null && controllerRef.get() != null) {
                controllerRef.get().handleMessage(message);
            }
        }
    }

    /**
     * Looks up every child view once from the inflated layout; initViews reads these fields
     * directly, and only the seek bar and time texts are null-checked elsewhere.
     */
    public static class PlayerControllerViews {
        RelativeLayout bottomBar;
        View overlay;
        ImageView moreButton;
        TextView nameText;
        ImageView reloadButton;
        TextView currentTimeText;
        View errorView;
        ImageView playButton;
        SwitchImageView orientationToggle;
        View loadingView;
        TextView titleText;
        SwitchImageView playToggle;
        View lockPanel;
        View topBar;
        LayoutProgress seekBar;
        TextView durationText;

        PlayerControllerViews(View rootView) {
            playButton = rootView.findViewById(R.id.play_button);
            reloadButton = rootView.findViewById(R.id.reload_button);
            titleText = rootView.findViewById(R.id.title_text);
            loadingView = rootView.findViewById(R.id.loading_view);
            playToggle = rootView.findViewById(R.id.play_toggle);
            bottomBar = rootView.findViewById(R.id.bottom_bar);
            nameText = rootView.findViewById(R.id.name_text);
            topBar = rootView.findViewById(R.id.top_bar);
            currentTimeText = rootView.findViewById(R.id.current_time_text);
            seekBar = rootView.findViewById(R.id.seek_bar);
            durationText = rootView.findViewById(R.id.duration_text);
            orientationToggle = rootView.findViewById(R.id.orientation_toggle);
            lockPanel = rootView.findViewById(R.id.lock_panel);
            overlay = rootView.findViewById(R.id.overlay);
            errorView = rootView.findViewById(R.id.error_view);
            moreButton = rootView.findViewById(R.id.more_button);
        }
    }

}
