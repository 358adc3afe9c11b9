/*
 * Inflates its layout, connects a CoreVideoPlayer to a PlayerAdapter and hosts one controller at a
 * time in the controller layer. When a danmu provider exists, a danmu view is inserted just
 * beneath that layer. Playback calls go through the adapter or the core player, and status changes
 * come back through onStatusChanged, which toggles the error layout and relays to an outside
 * listener. setScreenType resizes this view, sets window flags and orientation, and informs the
 * core player, controller and listener; applyOrientation drives it from rotations. While the DLNA
 * controller is visible, the controller layer is hidden and resume does nothing.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.ServiceLocator;
import com.galvivo.player.views.DLNAControllerView;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.player.views.PlayerControllerLiveImpl;
import com.galvivo.player.views.PlayerControllerSampleImpl;

import java.util.HashMap;

import app.log.AppLogger;
import danmu.IDanmuView;

/**
 * The player widget: a {@link CoreVideoPlayer}, the {@link PlayerAdapter} that drives it and a
 * controller layer on top (mode 0 normal, 1 float, 2 sample, 3 live, 4 custom). It switches between
 * the normal, full and float screen types and shows the DLNA controller while casting.
 */
public class BaseVideoPlayerView extends FrameLayout implements PlayerScreenHost, VideoPlayer,
        PlayerAdapter.PlayerStatusListener {

    private static final String TAG = "BaseVideoPlayerView";

    /** Told when the screen type of the player changes. */
    public interface OnScreenTypeListener {
        void onScreenTypeChanged(ScreenType screenType);
    }

    public static class ViewHolder {
        public CoreVideoPlayer corePlayer;
        public View coverView;
        public FrameLayout foregroundMaskView;
        public View errorLayout;

        ViewHolder(View root) {
            corePlayer = root.findViewById(R.id.core_video_player);
            coverView = root.findViewById(R.id.player_cover_view);
            foregroundMaskView = root.findViewById(R.id.player_mask_layer);
            errorLayout = root.findViewById(R.id.player_error_layout);
        }
    }

    /**
     * controller is package-private, so setupController is what assigns it, always together with
     * the public controller field.
     */
    public static class ControllerHolder {
        public FrameLayout containerView;
        PlayerController controller;

        ControllerHolder(FrameLayout containerView) {
            this.containerView = containerView;
        }

        public PlayerController getController() {
            return controller;
        }
    }

    protected ViewHolder mViewHolder;
    public ControllerHolder controllerHolder;
    protected DLNAControllerView dlnaControllerView;
    /**
     * Null until setupController first runs; it is kept the same as controllerHolder.controller
     * and the adapter's controller.
     */
    public PlayerController controller;

    private PlayerAdapter playerAdapter;
    private IDanmuView danmuView;
    private PlaybackTimer playbackTimer;
    /**
     * Controllers are created lazily and cached one per kind, so switching back to a mode reuses
     * the same instance.
     */
    private PlayerControllerImpl normalController;
    private PlayerControllerImpl customController;
    private PlayerControllerFloatImpl floatController;
    private PlayerControllerSampleImpl sampleController;
    private PlayerControllerLiveImpl liveController;
    /**
     * Last mode set up; -1 means none, which also defeats the same-mode shortcut in
     * setupController.
     */
    private int controllerMode = -1;

    private PlayerAdapter.PlayerStatusListener statusListener;
    private PlayerEventListener playerListener;
    private OnScreenTypeListener screenTypeListener;

    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    private ViewGroup.LayoutParams normalLayoutParams;
    /**
     * True from a screen-type change until the runnable posted at its end runs, so callers can
     * tell that layout changes come from the switch.
     */
    private boolean switchingScreen;
    private boolean backgroundPlay;
    /**
     * Makes onFreeTimeEnd fire once per source; it is cleared on each playback start, on reset and
     * on setFreeTime.
     */
    private boolean freeTimeNotified;
    private long freeTime = -1;
    private String videoUrl;
    private String videoName;
    private HashMap<String, String> headers;

    public BaseVideoPlayerView(Activity activity) {
        super(activity);
        init();
    }

    public BaseVideoPlayerView(Context context) {
        super(context);
        init();
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, the returned root is this view, so initViews searches children
        // of this view.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initViews(root);
    }

    public int getLayoutId() {
        return R.layout.base_video_player_view;
    }

    protected void initViews(View view) {
        mViewHolder = new ViewHolder(view);
        controllerHolder = new ControllerHolder((FrameLayout) view.findViewById(R.id.player_controller_layer));
        dlnaControllerView = view.findViewById(R.id.player_dlna_controller);
        // The danmu plugin is optional: without a provider no view is added, and every later danmu
        // call checks for null.
        IDanmuManagerProvider danmu = (IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmu != null) {
            danmuView = danmu.createDanmuView(getContext());
            // Inserted at the controller layer's index, so the danmu view draws beneath the
            // controls.
            addView((View) danmuView, indexOfChild(controllerHolder.containerView));
        }
        playerAdapter = new PlayerAdapter(getContext(), this, mViewHolder.corePlayer);
        playbackTimer = new PlaybackTimer();
        playerAdapter.setPlaybackTimer(playbackTimer);
        playerAdapter.setStatusListener(this);
        // Only a non-float saved type is passed to the core player, so a new view never starts in
        // float mode.
        ScreenType saved = getPlayerScreenType();
        if (saved != null && !saved.isFloat()) {
            mViewHolder.corePlayer.setPlayerScreenType(saved);
        }
        // When a subclass returns false here, no controller exists until setupController is called
        // or startPlayback creates the normal one.
        if (isDefaultEnabled()) {
            setupController(0);
        }
    }

    /** Whether the normal controller is set up when the view is created. */
    public boolean isDefaultEnabled() {
        return true;
    }

    /** The screen type this kind of player starts with; subclasses keep it per screen. */
    protected ScreenType getPlayerScreenType() {
        return screenType;
    }

    protected void saveScreenType(ScreenType screenType) {
    }

    /**
     * Runs before every fresh load: it reapplies headers, points the cast URL at the new source,
     * and clears the error layout and the free-time flag.
     */
    protected void onPlayerInit(String url) {
        if (headers != null) {
            mViewHolder.corePlayer.setPlayerHeaders(headers);
        }
        playerAdapter.setCastUrl(url);
        setErrorVisible(false);
        freeTimeNotified = false;
    }

    // ---- controllers ----

    public void setCustomController(PlayerControllerImpl controller) {
        customController = controller;
        // Resetting controllerMode defeats the same-mode shortcut, so a new custom controller
        // replaces the old one at once.
        if (controllerMode == 4) {
            controllerMode = -1;
            setupController(4);
        }
    }

    /**
     * Mode 1 is float, 2 sample and 3 live. Mode 4 is custom, falling back to normal when none is
     * set. Any other value, including 0, selects normal.
     */
    public void setupController(int mode) {
        PlayerController next;
        switch (mode) {
            case 1:
                if (floatController == null) {
                    floatController = new PlayerControllerFloatImpl(getContext());
                    floatController.setPlayerView(this);
                }
                next = floatController;
                break;
            case 2:
                if (sampleController == null) {
                    sampleController = new PlayerControllerSampleImpl(getContext());
                }
                next = sampleController;
                break;
            case 3:
                if (liveController == null) {
                    liveController = new PlayerControllerLiveImpl(getContext());
                }
                next = liveController;
                break;
            case 4:
                next = customController != null ? customController : getNormalController();
                break;
            default:
                next = getNormalController();
                break;
        }
        // Same instance and same mode does nothing. Mode 4 falling back to the normal controller
        // while mode 0 is active still reinstalls it, because the numbers differ.
        if (next == controller && mode == controllerMode) {
            return;
        }
        controllerMode = mode;
        if (controller != null) {
            // The outgoing controller is paused before its view is removed.
            controller.onPause();
        }
        controllerHolder.containerView.removeAllViews();
        View view = (View) next;
        // A cached controller may still have a parent, and adding a view that has one throws
        // IllegalStateException, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        controllerHolder.containerView.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (next instanceof PlayerControllerImpl) {
            ((PlayerControllerImpl) next).setCorePlayer(mViewHolder.corePlayer);
        }
        controller = next;
        controllerHolder.controller = next;
        playerAdapter.setController(next);
        // Hands over state set before this controller existed: the name, free time and
        // orientation, plus play and visibility state read from the core player.
        if (videoName != null) {
            next.setVideoName(videoName);
        }
        if (freeTime > 0) {
            next.setFreeTime(freeTime);
        }
        next.setOrientation(screenType == ScreenType.FULL_SCREEN_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // true marks the not-playing state, as stop() also uses it.
        next.setPlayStatus(!mViewHolder.corePlayer.isPlaying());
        // Controls stay hidden until the core player reports prepared, playing, completed or
        // paused.
        next.setControllerVisibility(mViewHolder.corePlayer.isPrepared());
        next.onResume();
    }

    public PlayerController getController() {
        return controller;
    }

    public PlayerControllerImpl getNormalController() {
        if (normalController == null) {
            normalController = new PlayerControllerImpl(getContext());
        }
        return normalController;
    }

    // ---- listeners ----

    public void setOnControllerListener(PlayerControllerListener listener) {
        playerAdapter.setListener(listener);
    }

    public void setOnPlayerStatusListener(PlayerAdapter.PlayerStatusListener listener) {
        statusListener = listener;
    }

    public void setPlayerListener(PlayerEventListener listener) {
        playerListener = listener;
    }

    public void setOnScreenTypeListener(OnScreenTypeListener listener) {
        screenTypeListener = listener;
    }

    @Override
    public void onStatusChanged(int status, Object obj) {
        // Codes follow CoreVideoPlayer: -1 shows the error layout, 2 or 3 hide it, and the rest
        // leave it unchanged; every status is then relayed.
        if (status == -1) {
            setErrorVisible(true);
        } else if (status == 2 || status == 3) {
            setErrorVisible(false);
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(status, obj);
        }
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
        // Without a controller the name is only stored; setupController passes it on later.
        if (controller != null) {
            playerAdapter.setVideoName(videoName);
        }
    }

    public void setSpeedPlayEnable(boolean enable) {
        playerAdapter.setSpeedUpEnabled(enable);
    }

    public void setCastEnabled(boolean enable) {
        if (controller != null) {
            playerAdapter.setCastEnabled(enable);
        }
    }

    // ---- playback ----

    public void setVideoUrl(String url) {
        applyVideoUrl(url);
    }

    private void applyVideoUrl(String url) {
        videoUrl = url;
        setErrorVisible(false);
        if (playerListener != null) {
            playerListener.onPlayerReady(url);
        }
    }

    public String getCurrentPlayUrl() {
        return videoUrl;
    }

    /** Sets the source and starts it. */
    public void play(String url) {
        setVideoUrl(url);
        startPlay();
    }

    /** Plays a downloaded file, without resolving it. */
    public void playLocal(String path) {
        // Calls applyVideoUrl directly, so any subclass override of setVideoUrl is bypassed.
        applyVideoUrl(path);
        startPlay();
    }

    /** Starts the current source unless it is already loading or playing; continues it when paused. */
    public void startPlay() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        CoreVideoPlayer core = mViewHolder.corePlayer;
        // A restart is skipped only when both the adapter and the core player already hold this
        // URL. Statuses 1 to 3 (preparing, prepared, playing) are left alone and 5 (paused)
        // resumes. A different URL, or any other status, loads from scratch.
        if (TextUtils.equals(videoUrl, playerAdapter.videoUrl) && TextUtils.equals(videoUrl, core.getDataSource())) {
            // getCurrentStatus can turn a finished 3 into 4, so a video that reached its end is
            // reloaded.
            int status = core.getCurrentStatus();
            if (status == 1 || status == 2 || status == 3) {
                return;
            }
            if (status == 5) {
                resume();
                return;
            }
        }
        startPlayback(videoUrl);
    }

    public void startPlayback(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The adapter needs a controller, so the normal one is created if none is set.
        if (controller == null) {
            setupController(0);
        }
        onPlayerInit(path);
        playerAdapter.resetControllerStatus();
        playerAdapter.play(path);
        if (danmuView != null) {
            // Danmu restarts from 0 on every fresh load.
            danmuView.start(0);
        }
    }

    public void start() {
        startPlay();
    }

    public void retry() {
        setErrorVisible(false);
        // Always reloads, unlike startPlay, even when the same URL is already loaded.
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback(videoUrl);
        }
    }

    public void stop() {
        // Stops the kernel, progress updates and the playback timer, and keeps the source so
        // startPlay can reload it.
        mViewHolder.corePlayer.stopPlayer();
        playerAdapter.stopProgressTimer();
        playbackTimer.pause();
        if (controller != null) {
            controller.setPlayStatus(true);
        }
    }

    public void reset() {
        stop();
        // With the adapter's URL cleared, the next startPlay reloads the video instead of resuming
        // it.
        playerAdapter.videoUrl = null;
        freeTimeNotified = false;
        if (danmuView != null) {
            danmuView.stop();
        }
        mViewHolder.coverView.setVisibility(VISIBLE);
        setErrorVisible(false);
        if (controller != null) {
            controller.resetProgress();
            controller.setControllerVisibility(false);
        }
    }

    public void pause() {
        playerAdapter.pausePlayback();
    }

    @Override
    public void resume() {
        // While the DLNA controller is showing, local playback stays paused and resume calls are
        // ignored.
        if (isDlnaShowing()) {
            return;
        }
        playerAdapter.resumePlayback();
    }

    public void destroy() {
        playerAdapter.destroy();
        if (danmuView != null) {
            danmuView.destroy();
        }
        // Leaving full screen restores the host activity's window flags and portrait orientation.
        if (screenType.isFullScreen()) {
            setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        }
    }

    public void refresh() {
        playerAdapter.resetControllerStatus();
        requestLayout();
    }

    public void seekTo(int seconds) {
        mViewHolder.corePlayer.seekTo(seconds);
        if (danmuView != null) {
            danmuView.seekTo(seconds);
        }
    }

    public int getCurrentPosition() {
        return mViewHolder.corePlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mViewHolder.corePlayer.getDuration();
    }

    public void setPlayerHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        playerAdapter.setPlayerHeaders(headers);
    }

    /** Seconds the user may watch before the free-time limit stops the video; -1 for no limit. */
    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
        freeTimeNotified = false;
        if (controller != null) {
            playerAdapter.setFreeTime(freeTime);
        }
    }

    public void onLoadFailed() {
        mViewHolder.corePlayer.stopPlayer();
        playerAdapter.stopProgressTimer();
        if (controller != null) {
            controller.setLoadingVisibility(false);
            controller.setStatusView(true, -1);
        }
        setErrorVisible(true);
    }

    /**
     * The error layout may be missing from the inflated layout, so a null view is tolerated.
     */
    private void setErrorVisible(boolean visible) {
        if (mViewHolder.errorLayout != null) {
            mViewHolder.errorLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public PlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public CoreVideoPlayer getPlayer() {
        return mViewHolder.corePlayer;
    }

    public CoreVideoPlayer getCorePlayer() {
        return mViewHolder.corePlayer;
    }

    protected ViewGroup getFrontMaskView() {
        return mViewHolder.foregroundMaskView;
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    protected boolean isInBackgroundPlay() {
        return backgroundPlay;
    }

    protected boolean isInFloatWindow() {
        return screenType.isFloat();
    }

    // ---- DLNA ----

    @Override
    public void setDlnaVisibility(boolean visible) {
        if (dlnaControllerView == null) {
            return;
        }
        // Showing the DLNA controller pauses local playback and hides the controller layer; hiding
        // it swaps the two back without resuming.
        if (visible) {
            dlnaControllerView.setPlayer(this);
            pause();
        }
        dlnaControllerView.setVisibility(visible ? VISIBLE : GONE);
        controllerHolder.containerView.setVisibility(visible ? GONE : VISIBLE);
    }

    public boolean isDlnaShowing() {
        return dlnaControllerView != null && dlnaControllerView.getVisibility() == VISIBLE;
    }

    public boolean isCasting() {
        return isDlnaShowing();
    }

    /** Sends the current video to a TV; forced casts skip the controller listener. */
    public void startCast(boolean force) {
        playerAdapter.castVideo(getContext(), this, force);
    }

    // ---- screen types ----

    @Override
    public Activity getActivity() {
        // Unwraps ContextWrapper layers until an Activity is found; returns null for a context
        // that isn't an activity.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public ScreenType getScreenType() {
        return screenType;
    }

    public boolean isSwitchingScreen() {
        return switchingScreen;
    }

    @Override
    public void setScreenType(ScreenType type) {
        // A null or unchanged type does nothing, so listeners hear only real changes.
        if (type == null || type == screenType) {
            return;
        }
        AppLogger.info(TAG, "screen type " + screenType + " -> " + type);
        switchingScreen = true;
        ScreenType old = screenType;
        screenType = type;
        Activity activity = getActivity();
        // Types other than the full-screen ones and MIN_SCREEN_PORTRAIT, such as float, change no
        // layout or window flags here, but they are still recorded and announced below.
        if (type.isFullScreen()) {
            // The normal size is saved only when entering from a type that is not full screen, so
            // a switch between two full-screen types doesn't overwrite it with MATCH_PARENT.
            if (!old.isFullScreen()) {
                normalLayoutParams = copyLayoutParams();
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            }
            if (activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                activity.setRequestedOrientation(type == ScreenType.FULL_SCREEN_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (type == ScreenType.MIN_SCREEN_PORTRAIT) {
            // Restores the size saved on entry; without a saved size the current one stays.
            if (normalLayoutParams != null && getLayoutParams() != null) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = normalLayoutParams.width;
                params.height = normalLayoutParams.height;
                setLayoutParams(params);
            }
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        mViewHolder.corePlayer.setPlayerScreenType(type);
        saveScreenType(type);
        if (controller != null) {
            controller.setOrientation(type == ScreenType.FULL_SCREEN_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (screenTypeListener != null) {
            screenTypeListener.onScreenTypeChanged(type);
        }
        // Posted, so switchingScreen stays true through the layout pass that the changes above
        // start.
        post(new Runnable() {
            @Override
            public void run() {
                switchingScreen = false;
            }
        });
    }

    /** Follows a rotation of the screen: landscape is full screen, back to portrait leaves it. */
    public void applyOrientation(int orientation) {
        // Float ignores rotation. Landscape makes any other type FULL_SCREEN_LANDSCAPE, while
        // portrait leaves only FULL_SCREEN_LANDSCAPE, so another full-screen type is kept.
        if (screenType.isFloat()) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
        } else if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        }
    }

    private ViewGroup.LayoutParams copyLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Copying means later edits to the live params can't change the saved size.
        return params == null ? null : new ViewGroup.LayoutParams(params.width, params.height);
    }

    @Override
    public View getCoverView() {
        return mViewHolder.coverView;
    }

    @Override
    public void onPlaybackProgress(long total, long position) {
        if (danmuView != null) {
            danmuView.updatePosition((int) position);
        }
        // For example, with freeTime 300, reports of 299 and then 301 make the second call
        // onFreeTimeEnd(300) once; later reports do nothing until the flag is cleared.
        if (freeTime > 0 && position >= freeTime && !freeTimeNotified) {
            freeTimeNotified = true;
            PlayerControllerListener listener = playerAdapter.listener;
            if (listener != null) {
                listener.onFreeTimeEnd((int) freeTime);
            }
        }
    }

    @Override
    public ViewGroup getFloatContainer() {
        ViewParent parent = getParent();
        return parent instanceof ViewGroup ? (ViewGroup) parent : this;
    }
}
