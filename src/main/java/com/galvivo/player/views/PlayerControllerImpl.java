/*
 * Drives the video player's overlay controls. It looks up its child views, registers itself as
 * their click, progress, gesture and lock/volume listener, and forwards user actions to a
 * PlayerControllerListener. The player pushes state in through the setters (play status, loading,
 * buffering, progress, orientation), which update the matching views. Showing the controls posts a
 * delayed message through PlayerHandler that hides them again after five seconds. Most setters
 * dereference views, so they need initViews to have run first.
 */
package com.galvivo.player.views;

import app.utils.TimeFormatter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvivo.base.BaseLayout;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.PlayerController;
import com.galvivo.player.PlayerControllerListener;
import com.galvivo.player.R;
import com.galvivo.player.ViewVisibilityAnimator;
import com.galvivo.views.widgets.SwitchImageView;

import java.lang.ref.WeakReference;

/**
 * Serves as the listener for its own child views, so every click, progress, gesture, lock and
 * volume callback from the layout arrives at this class.
 */
public class PlayerControllerImpl extends BaseLayout implements PlayerController, View.OnClickListener, LayoutProgress.OnProgressChangedListener, LayoutTouch.GestureCallback, LayoutLockVolume.OnViewClickListener
{
    public PlayerControllerImpl(Context context)
    {
        super(context);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the controller through a weak reference, so a pending delayed message does not keep
     * the view alive. Messages that arrive after the owner has been collected are dropped.
     */
    public static class PlayerHandler extends Handler
    {
        private WeakReference<PlayerControllerImpl> owner;

        public PlayerHandler(PlayerControllerImpl owner)
        {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (owner == null || owner.get() == null)
            {
                return;
            }
            owner.get().handleMessage(msg);
        }
    }

    /**
     * Holds the child views found by id in the inflated layout. Any of them is null when the
     * layout lacks that id, which is why most callers check before using one.
     */
    public class ControllerViews
    {
        public LayoutTouch gestureView;
        TextView currentTimeText;
        ImageView floatButton;
        View placeholderView;
        public View bufferingView;
        View loadingView;
        ImageView playButton;
        ImageView nextButton;
        ImageView coverImage;
        SwitchImageView playToggle;
        public LayoutProgress progressBar;
        TextView positionText;
        TextView durationText;
        ImageView castButton;
        SwitchImageView orientationButton;

        TextView titleText;
        ImageView speedUpImageA;
        TextView hiddenText;
        LinearLayout speedUpLayout;
        ImageView speedUpImageB;
        View lockHolder;
        View progressHolder;
        LayoutLockVolume lockVolumeView;
        View touchView;

        ControllerViews(View contentView)
        {
            gestureView = contentView.findViewById(R.id.layout_touch);
            currentTimeText = contentView.findViewById(R.id.tv_current_time);
            hiddenText = contentView.findViewById(R.id.tv_hidden);
            loadingView = contentView.findViewById(R.id.layout_loading);
            placeholderView = contentView.findViewById(R.id.view_placeholder);
            titleText = contentView.findViewById(R.id.tv_title);
            playButton = contentView.findViewById(R.id.btn_play);
            castButton = contentView.findViewById(R.id.btn_cast);
            nextButton = contentView.findViewById(R.id.btn_next);
            progressHolder = contentView.findViewById(R.id.layout_progress_holder);
            playToggle = contentView.findViewById(R.id.btn_play_toggle);
            positionText = contentView.findViewById(R.id.tv_position);
            progressBar = contentView.findViewById(R.id.progress_bar);
            durationText = contentView.findViewById(R.id.tv_duration);
            orientationButton = contentView.findViewById(R.id.btn_orientation);
            lockHolder = contentView.findViewById(R.id.layout_lock_holder);
            lockVolumeView = contentView.findViewById(R.id.layout_lock_volume);
            touchView = contentView.findViewById(R.id.view_touch);
            floatButton = contentView.findViewById(R.id.btn_float);
            bufferingView = contentView.findViewById(R.id.layout_buffering);
            coverImage = contentView.findViewById(R.id.iv_cover);
            speedUpLayout = contentView.findViewById(R.id.layout_speed_up);
            speedUpImageA = contentView.findViewById(R.id.iv_speed_up_a);
            speedUpImageB = contentView.findViewById(R.id.iv_speed_up_b);

            // setVisibilitySafe tolerates a layout without tv_hidden.
            setVisibilitySafe(hiddenText, View.GONE);
        }
    }

    private CoreVideoPlayer corePlayer;
    private PlayerControllerListener listener;
    private PlayerHandler handler;
    /**
     * Starts true and is flipped after each toggle action. setPlayStatus also copies it into the
     * toggle's selected state.
     */
    private boolean playStatus = true;
    /**
     * Whether the lock and progress holders are currently shown. setTapConfirmed reads it to
     * decide between showing and hiding.
     */
    private boolean controllerVisible = false;

    /**
     * Last progress fraction pushed in by updateProgress or setSeekProgress.
     */
    public float progress = 0f;
    public ControllerViews views;
    /**
     * Starts at 1. Only 1 switches the orientation button on, and only 0 puts the gesture view
     * into screen-orientation mode.
     */
    private int orientation = 1;
    /**
     * -1 means unset. Only a positive value places a stop dot on the progress bar.
     */
    private long freeTime = -1;
    /**
     * Total length used for the time labels and the stop-dot fraction. The position label is this
     * value times the progress fraction.
     */
    public long duration = 0;
    /**
     * Time of the last accepted click, which onClick uses to drop clicks that come within 200 ms
     * of it.
     */
    private long lastClickTime;
    /**
     * speedUpAnimator blinks speed-up image A and orientationAnimator blinks image B. Both are
     * replaced on each show and cancelled on hide.
     */
    ObjectAnimator orientationAnimator;
    ObjectAnimator speedUpAnimator;

    @Override
    public int getControllerType()
    {
        // Type 0 is returned here, and the live subclass inherits it unchanged.
        return 0;
    }

    @Override
    public int getCurrentPlayDuration()
    {
        // Returns 0 until a listener is set. The same fallback applies to the position getter
        // below.
        if (listener != null)
        {
            return listener.getCurrentPlayDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPlayPosition()
    {
        if (listener != null)
        {
            return listener.getCurrentPlayPosition();
        }
        return 0;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.player_controller;
    }

    @Override
    public int getOrientation()
    {
        return orientation;
    }

    /**
     * Sets alpha to 0.1 first so the view matches the animation's starting frame. It then fades to
     * full alpha over 800 ms and back, repeating until cancelled.
     */
    private ObjectAnimator createBlinkAnimator(View view)
    {
        view.setAlpha(0.1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    /**
     * Only message 1, the auto-hide posted when the controls are shown, is handled, and it hides
     * the controls.
     */
    private void handleMessage(Message msg)
    {
        if (msg == null)
        {
            return;
        }
        if (msg.what == 1)
        {
            setControllerVisibility(false);
        }
    }

    @Override
    protected void initViews(View contentView)
    {
        // The handler must exist before any setControllerVisibility(true) call, since showing
        // posts the hide message through it.
        handler = new PlayerHandler(this);
        views = new ControllerViews(contentView);
        if (views.floatButton != null)
        {
            views.floatButton.setOnClickListener(this);
        }
        if (views.playToggle != null)
        {
            views.playToggle.setOnClickListener(this);
        }
        if (views.playButton != null)
        {
            views.playButton.setOnClickListener(this);
        }
        if (views.castButton != null)
        {
            views.castButton.setOnClickListener(this);
        }
        if (views.orientationButton != null)
        {
            views.orientationButton.setOnClickListener(this);
        }
        if (views.touchView != null)
        {
            views.touchView.setOnClickListener(this);
        }
        if (views.nextButton != null)
        {
            views.nextButton.setOnClickListener(this);
        }
        if (views.progressBar != null)
        {
            views.progressBar.setOnProgressChanged(this);
        }

        if (views.lockVolumeView != null)
        {
            views.lockVolumeView.setOnViewClickListener(this);
        }
        if (views.gestureView != null)
        {
            views.gestureView.setGestureListener(this);
        }
        if (views.titleText != null)
        {
            views.titleText.requestFocus();
        }
        // Ends setup in orientation 1 with the controls hidden. Hiding sets controllerVisible to
        // false without posting a timer.
        setOrientation(1);
        setControllerVisibility(false);
    }

    @Override
    public void setCastEnable(boolean enable)
    {
        // A disabled cast button stays visible but is dimmed to 70% alpha.
        if (views.castButton != null)
        {
            views.castButton.setEnabled(enable);
            views.castButton.setAlpha(enable ? 1F : 0.7F);
        }
    }

    @Override
    public void setCastVisibility(boolean visible)
    {
        if (views.castButton != null)
        {
            views.castButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setControllerOrientationVisible(boolean visible)
    {
        if (views.orientationButton != null)
        {
            views.orientationButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Only a repeated show is skipped; a repeated hide runs again. Hiding is immediate, while
     * showing animates the two holders in. lockHolder and progressHolder are used without null
     * checks, so the layout must contain them.
     */
    @Override
    public void setControllerVisibility(boolean visible)
    {
        if (visible && controllerVisible == visible)
        {
            return;
        }
        controllerVisible = visible;
        if (!visible)
        {
            views.lockHolder.setVisibility(GONE);
            views.progressHolder.setVisibility(GONE);
        }
        else
        {
            ViewVisibilityAnimator.animateVisibility(views.lockHolder, visible);
            ViewVisibilityAnimator.animateVisibility(views.progressHolder, visible);
        }
        if (views.lockVolumeView != null)
        {
            views.lockVolumeView.setLockBtnVisibility(visible ? VISIBLE : GONE);
            views.lockVolumeView.setVolumeBtnVisibility(visible ? VISIBLE : GONE);
        }
        // Removing first leaves only one pending timer, so the five seconds always count from the
        // latest show.
        if (visible)
        {
            // hide the controller again after 5 seconds
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Optional. When set, setTapConfirmed shows the controls only once this player reports that it
     * is prepared.
     */
    public void setCorePlayer(CoreVideoPlayer crAdPlayer)
    {
        corePlayer = crAdPlayer;
    }

    @Override
    public void setFloatEnable(boolean enable)
    {
        if (views.floatButton != null)
        {
            views.floatButton.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    @Override
    public void setFreeTime(long freeSecond)
    {
        // Takes effect on the next updateProgress call, which turns the value into the stop-dot
        // position.
        freeTime = freeSecond;
    }

    @Override
    public void setLoadingVisibility(boolean visible)
    {
        if (views.loadingView != null)
        {
            views.loadingView.setVisibility(visible ? VISIBLE : GONE);
        }
        Log.e("CoreVideoPlayer", "setLoadingVisibility:visibility=" + visible);
    }

    public void setLockEnable(boolean enable)
    {
        if (views.lockVolumeView != null)
        {
            views.lockVolumeView.setLockEnable(enable);
        }
    }

    @Override
    public void setMuteEnable(boolean enable)
    {
        if (views.lockVolumeView != null)
        {
            views.lockVolumeView.setMuteEnable(enable);
        }
    }

    @Override
    public void setOnControllerEventListener(PlayerControllerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setOrientation(int orientation)
    {
        // The same value also feeds the lock/volume view. For example, 0 turns the orientation
        // switch off and gives the gesture view screen-orientation mode.
        this.orientation = orientation;
        if (views.orientationButton != null)
        {
            views.orientationButton.setSwitchStatus(orientation == 1);
        }
        if (views.lockVolumeView != null)
        {
            views.lockVolumeView.setOrientation(orientation);
        }

        if (views.gestureView != null)
        {
            views.gestureView.setScreenOrientation(this.orientation == 0);
        }

    }

    @Override
    public void setPlayStatus(boolean status)
    {
        // Keeps the toggle's selected state equal to status. onClick and togglePlayPause read that
        // selected state to choose between pause and resume.
        this.playStatus = status;
        if (views.playToggle != null)
        {
            views.playToggle.setSelected(status);
            views.playToggle.setSwitchStatus(status);
        }
    }

    @Override
    public void setPlayerCoverVisibility(boolean visible)
    {
        Log.e("CoreVideoPlayer", "setPlayerCoverVisibility:viible=" + (visible ? "true" : "false"));
        if (views.coverImage != null)
        {
            views.coverImage.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setSpeedUp(boolean isSpeedPlay)
    {
        if (listener != null)
        {
            listener.onSpeedUp(views.gestureView, isSpeedPlay);
        }
    }

    @Override
    public void setSpeedUpAnimVisibility(boolean visible)
    {
        // Each show creates fresh blink animators and starts them, and a hide cancels whichever
        // animators were created last.
        if (visible)
        {
            if (views.speedUpLayout != null)
            {
                setVisibilitySafe(views.speedUpLayout, VISIBLE);
            }
            if (views.speedUpImageA != null)
            {
                speedUpAnimator = createBlinkAnimator(views.speedUpImageA);
            }
            if (views.speedUpImageB != null)
            {
                orientationAnimator = createBlinkAnimator(views.speedUpImageB);
            }
            if (speedUpAnimator != null)
            {
                speedUpAnimator.start();
            }
            if (orientationAnimator != null)
            {
                orientationAnimator.start();
            }
        }
        else
        {
            // setVisibilitySafe covers a layout without the speed-up layout. The animators stay
            // null until the first show.
            setVisibilitySafe(views.speedUpLayout, View.GONE);
            if (speedUpAnimator != null)
            {
                speedUpAnimator.cancel();
            }
            if (orientationAnimator != null)
            {
                orientationAnimator.cancel();
            }
        }
    }

    @Override
    public void setVideoName(String videoName)
    {
        // A null or empty name leaves the current title as it is.
        if (!TextUtils.isEmpty(videoName))
        {
            // Unlike most setters, this one also tolerates views not being built yet.
            if (views != null && views.titleText != null)
            {
                views.titleText.setText(videoName);
            }
        }
    }

    @Override
    public void setLoadingState(boolean isLoading, int state)
    {
        // Buffering replaces the loading view: starting it hides loading, while ending it hides
        // only buffering and leaves loading unchanged. state is not read.
        if (isLoading)
        {
            if (views.bufferingView != null)
            {
                views.bufferingView.setVisibility(VISIBLE);
            }
            if (views.loadingView != null)
            {
                views.loadingView.setVisibility(GONE);
            }
        }
        else
        {
            if (views.bufferingView != null)
            {
                views.bufferingView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setDurationText(long duration)
    {
        // Writes to the current-time label using formatDuration, not to the duration label that
        // updateTimeText fills.
        if (views.currentTimeText != null)
        {
            views.currentTimeText.setText(TimeFormatter.formatDuration(duration, 1));
        }
    }

    @Override
    public void resetProgress()
    {
        // Passing duration 0 first makes the following updateTimeText(0) show zero for both
        // position and total.
        updateProgress(0, 0, 0);
        setDurationText(0);
        updateTimeText(0);
    }

    /**
     * Clamps the fraction to 0..1, so 1.3 becomes 1 and -0.2 becomes 0. It then tells the
     * listener, moves the bar and refreshes the labels, but does not store this.progress.
     */
    public void applyProgress(int type, float progress)
    {

        if (progress < 0)
        {
            progress = 0;
        }
        if (progress > 1)
        {
            progress = 1;
        }
        if (this.listener != null)
        {
            listener.onProgressChanged(views.progressBar, type, progress);
        }
        if (views.progressBar != null)
        {
            views.progressBar.setProgress(progress);
        }
        updateTimeText(progress);
    }

    @Override
    public void setSeekProgress(float topProgress)
    {
        // Stores the fraction unclamped and reports it as type 1 without moving the bar or the
        // labels.
        this.progress = topProgress;
        if (listener != null)
        {
            listener.onProgressChanged(views.progressBar, 1, topProgress);
        }
    }

    /**
     * Uses the duration stored by the last updateProgress. For example, duration 120000 at
     * progress 0.25 passes 30000 to formatTime, while the total label always shows the full
     * duration.
     */
    public void updateTimeText(float progress)
    {
        if (views.positionText != null)
        {
            views.positionText.setText(TimeFormatter.formatTime((long) (duration * progress)));
        }
        if (views.durationText != null)
        {
            views.durationText.setText(TimeFormatter.formatTime(duration));
        }
    }

    @Override
    public void updateProgress(float progress, float buffered, long duration)
    {
        // Stores the duration so that later drag or seek calls to updateTimeText use it.
        this.progress = progress;
        this.duration = duration;
        EngineerFileLog.log("updateProgress", "pro----" + progress);
        // The dot sits at freeTime * 1000 / duration and is recomputed on each update. For
        // example, 30 with a duration of 120000 gives 0.25.
        if (freeTime > 0)
        {
            if (views.progressBar != null)
            {
                views.progressBar.setStopDot(freeTime * 1000F / duration);
            }
        }
        if (views.progressBar != null)
        {
            views.progressBar.updateProgress(progress, buffered);
        }
        updateTimeText(progress);
    }

    public void loadCoverImage(String url)
    {
        // Shows the cover before Glide finishes loading. coverImage is not null-checked, so the
        // layout must contain it.
        views.coverImage.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).into(views.coverImage);
    }

    @Override
    public void onProgressChanged(int type, float progress)
    {
        if (type == 1)
        {
            ((PlayerAdapter) listener).listener.onProgressChanged(null, 0, progress);
        }
        applyProgress(type, progress);
    }

    /**
     * None of these three buttons is null-checked, so the layout must contain next, float and
     * cast.
     */
    public void hideSecondaryControls()
    {

        views.nextButton.setVisibility(GONE);
        views.floatButton.setVisibility(GONE);
        views.castButton.setVisibility(GONE);
    }

    /**
     * Also hides the play toggle and the secondary buttons. invalidate redraws the bar after its
     * touch flag changes.
     */
    public void hideExtraControls()
    {
        views.playToggle.setVisibility(GONE);
        hideSecondaryControls();
        // 将播放时间栏设置设置为不可拖动状态
        views.progressBar.touchDisabled = true;
        views.progressBar.invalidate();
    }

    /**
     * 安全的设置View的点击事件监听。
     *
     * @param easeView 目标View
     * @param l        点击事件监听器
     */
    protected void setClickListenerSafe(View easeView, OnClickListener l)
    {
        if (easeView != null)
        {
            easeView.setOnClickListener(l);
        }
    }

    /**
     * 安全的设置View的可见性。
     *
     * @param easeView   目标View
     * @param visibility 可见性
     */
    protected void setVisibilitySafe(View easeView, int visibility)
    {
        if (easeView != null)
        {
            easeView.setVisibility(visibility);
        }
    }

    /**
     * With a null button, the selection is first forced from action, where 0 selects. A selected
     * toggle pauses the adapter's player and an unselected one resumes it. playStatus then flips,
     * which rewrites the selection. Nothing happens without a listener, and the listener must be a
     * PlayerAdapter.
     */
    public void togglePlayPause(View btnPlayPause, int action)
    {
        if (listener != null)
        {
            if (btnPlayPause == null)
            {

                views.playToggle.setSelected(action == 0);
            }
            if (views.playToggle.isSelected())
            {
                ((PlayerAdapter) listener).player.pause();
            }
            else
            {
                ((PlayerAdapter) listener).player.resume();
            }
            setPlayStatus(!playStatus);
        }
    }

    @Override
    public void onVolumeClick(View view, boolean isOpen)
    {
        if (listener != null)
        {
            listener.onMuteClicked(view, isOpen);
        }
    }

    @Override
    public void onGestureStateChanged(boolean active)
    {
        // Passes the gesture view rather than a view from the callback, so the listener always
        // receives the same source.
        if (listener != null)
        {
            listener.onGestureStateChanged(views.gestureView, active);
        }
    }

    /**
     * Only a tap-up toggles the controls. Showing is blocked only when a core player is set but
     * not yet prepared, and without one a tap always shows them. Hiding needs no check.
     */
    @Override
    public void setTapConfirmed(boolean isTapUp)
    {
        if (isTapUp)
        {
            if (!controllerVisible)
            {
                if (corePlayer != null)
                {
                    if (corePlayer.isPrepared())
                    {
                        setControllerVisibility(true);
                    }
                }
                else
                {
                    setControllerVisibility(true);
                }
            }
            else
            {
                setControllerVisibility(false);
            }
        }
    }

    @Override
    public void onLockClick(View view, boolean isLock)
    {
        if (listener != null)
        {
            listener.onLockClick(view, isLock);
        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onDestroy()
    {
        // Closes any popups the gesture view has open when the controller is torn down.
        if (views.gestureView != null)
        {
            views.gestureView.dismissPopups();
        }
    }

    /**
     * Drops any click within 200 ms of the last accepted one across all buttons, so a second tap
     * 150 ms later is ignored. The view id then picks the listener callback. touchView also
     * arrives here but matches no id, so it only updates lastClickTime.
     */
    @Override
    public void onClick(View v)
    {
        if (System.currentTimeMillis() - lastClickTime < 200)
        {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.btn_play)
        {
            if (listener != null)
            {
                listener.onPlayClicked(v);
            }
        }
        if (v.getId() == R.id.btn_float)
        {
            if (listener != null)
            {
                listener.onFloatClicked(v);
            }
        }
        if (v.getId() == R.id.btn_next)
        {
            if (listener != null)
            {
                listener.onNextClick(v);
            }
        }

        if (v.getId() == R.id.btn_play_toggle)
        {
            if (listener != null)
            {
                // The selected state tracks playStatus, so a click on a selected toggle asks to
                // pause. The flip that follows updates the toggle to the new state.
                if (views.playToggle.isSelected())
                {
                    listener.onPauseClick(v);
                }
                else
                {
                    listener.onResumeClick(v);
                }
                setPlayStatus(!playStatus);
            }
        }
        if (v.getId() == R.id.btn_orientation)
        {
            if (listener != null)
            {
                listener.onScaleClicked(v);
            }
        }
        if (v.getId() == R.id.btn_cast)
        {
            if (listener != null)
            {
                listener.onCastClicked(v);
            }
        }
    }
}
