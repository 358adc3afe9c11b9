/*
 * Connects a CoreVideoPlayer to its on-screen controller, its menu and its screen host. The
 * adapter registers itself for the player's info, error, prepared, completion, seek and buffering
 * callbacks, and for controller and menu events. Player callbacks and a java.util.Timer tick post
 * messages (what 1, 2 or 3) to a Handler. handleStatusMessage turns those messages into controller
 * visibility changes, progress updates and a daily play-time tally. Most control events are
 * offered first to an optional outer listener; when it returns true, the adapter skips its own
 * handling and returns false. setController must run before most UI methods, because many of them
 * use controller without a null check.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.galvivo.plugin.provider.ICastProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.events.PlaySpeedEvent;
import app.events.PlayerSeekEvent;
import app.events.PlayerActionEvent;
import app.player2.PlayerSettingManager;
import com.galvivo.player.FloatPlayerHandler;
import app.log.AppLogger;
import com.galvivo.player.PlaybackTimer;
import app.store.PreferenceManager2;
import com.galvivo.plugin.provider.ServiceLocator;
import app.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

public class PlayerAdapter implements PlayerControllerListener, PlayerCallbacks.InfoListener,
        PlayerCallbacks.CompletionListener, PlayerCallbacks.ErrorListener, PlayerCallbacks.BufferingUpdateListener,
        PlayerCallbacks.OnPreparedListener, PlayerCallbacks.OnSeekCompleteListener, PlayerMenuListener {
    /**
     * Set through setController, which also registers this adapter for its events. It stays null
     * until then, and onError, onInfo and handleStatusMessage check for that.
     */
    public PlayerController controller;
    public CoreVideoPlayer player;
    /**
     * Consulted first by most click handlers; a true return from it claims the event.
     */
    public PlayerControllerListener listener;
    public String videoName;
    public String videoUrl;
    public Uri castUri;
    /**
     * Optional; every use is null-checked. It is paused, resumed or destroyed in step with the
     * player.
     */
    public PlaybackTimer playbackTimer;
    /**
     * Built in the constructor. Status changes, progress ticks and resets all pass through it, so
     * controller updates run on the thread that built the adapter rather than on the Timer thread.
     */
    private MessageHandler messageHandler;
    private PlayerStatusListener statusListener;
    /**
     * Created by startProgressTimer and cleared, together with progressTask, by stopProgressTimer.
     * When both are non-null, progress ticks are running.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Played position as a fraction of the duration, recomputed on each tick message.
     */
    private float progressFraction = 0;
    private float bufferFraction = 0;
    /**
     * Player status seen at the end of the previous message. If the current status differs, the
     * status branch runs even for a plain tick. resetControllerStatus sets it back to 0.
     */
    private int lastStatus = 0;
    /**
     * Divides the tick period in startProgressTimer; for example, 2f gives a 500 ms period.
     */
    private float playbackSpeed;
    /**
     * Speed in effect before a speed-up press; it is restored on release.
     */
    private float savedSpeed;
    private boolean speedUpEnabled = true;
    private PlayerMenu menuView;
    private String castUrl = null;
    /**
     * In seconds, because it is compared against the millisecond position times 1000. The default
     * of -1, or any value of 0 or less, disables that check.
     */
    private long freeTime = -1;
    /**
     * Counts progress ticks; updatePlayTimeStat acts on every fifth one.
     */
    private long tickCount = 0; // 播放计时器
    /**
     * Last mute choice; reapplied to the controller when reset message 3 is handled.
     */
    private boolean muteEnabled = false;
    private Context context;
    private FloatPlayerHandler floatPlayerHandler;
    private PlayerScreenHost screenController;
    /**
     * Screen type saved just before a switch into a floating layout, so switchScreen(true, ...)
     * can return to it. It stays null until the first float switch.
     */
    private ScreenType lastScreenType = null;

    // 播放统计
    public static String KEY_TODAY_PLAY_TIME = "sp_play_today_time";
    public static String KEY_PLAY_TIME_MARK = "sp_play_time_mark"; // 仅当KEY_PLAY_TIME_MARK在今天，KEY_TODAY_PLAY_TIME才为当天数据

    /**
     * With isFirst true, restores lastScreenType and its orientation; only the three listed types
     * are handled, and any other value changes nothing. Otherwise the layout follows the video's
     * aspect. A portrait video goes to float portrait or full-screen portrait. A landscape video
     * goes to float landscape, or toggles between full-screen landscape and half-screen portrait.
     * Nothing happens when no activity can be found.
     */
    public void switchScreen(boolean isFirst, boolean isPlayFloat) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // Falls back to the host's activity when the context is not an Activity.
            activity = screenController.getActivity();
        }
        logInfo("lastScreenBeforeFloat: " + lastScreenType);
        // Read before any change, so the float branches can store the previous layout.
        ScreenType currentScreenType = player.getPlayerScreenType();

        if (activity != null) {
            logInfo("\u5f53\u524d\u64ad\u653e\u89c6\u9891\u5bbd\u5ea6\uff1a" + player.getVideoWidth());
            logInfo("\u5f53\u524d\u64ad\u653e\u89c6\u9891\u9ad8\u5ea6\uff1a" + player.getVideoHeight());
            if (isFirst) {
                if (lastScreenType == ScreenType.MIN_SCREEN_PORTRAIT) {
                    screenController.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
                    controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (lastScreenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                    screenController.setScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
                    controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (lastScreenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                    screenController.setScreenType(ScreenType.FULL_SCREEN_PORTRAIT);
                    controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (player.isPortrait()) {
                    logInfo("\u5f53\u524d\u64ad\u653e\u89c6\u9891\u4e3a\u7ad6\u5c4f\u6bd4\u4f8b");
                    if (isPlayFloat) {
                        logInfo("\u6d6e\u7a97\u6a21\u5f0f\uff0c\u5373\u5c06\u5207\u6362\u4e3a\u6d6e\u7a97\u7ad6\u5c4f");
                        // Saving the pre-float layout is what lets toggleScreen restore it later.
                        lastScreenType = currentScreenType;
                        screenController.setScreenType(ScreenType.FLOAT_SCREEN_PORTRAIT);
                    } else {
                        logInfo("\u5168\u5c4f\u6a21\u5f0f\uff0c\u5373\u5c06\u5207\u6362\u4e3a\u5168\u5c4f\u7ad6\u5c4f");
                        screenController.setScreenType(ScreenType.FULL_SCREEN_PORTRAIT);
                    }
                } else {
                    logInfo("\u5f53\u524d\u64ad\u653e\u89c6\u9891\u4e3a\u6a2a\u5c4f");
                    if (isPlayFloat) {
                        logInfo("\u6d6e\u7a97\u6a21\u5f0f\uff0c\u5373\u5c06\u5207\u6362\u4e3a\u6d6e\u7a97\u6a2a\u5c4f");
                        lastScreenType = currentScreenType;
                        screenController.setScreenType(ScreenType.FLOAT_SCREEN_LANDSCAPE);
                    } else {
                        int newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        // For example, an activity that requested portrait goes to full-screen
                        // landscape with landscape orientation. Any other requested orientation
                        // goes to half-screen portrait with portrait orientation.
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            logInfo("Activity\u4e3a\u7ad6\u5411\uff0c\u5373\u5c06\u5207\u6362\u4e3a\u5168\u5c4f\u6a2a\u5c4f");
                            screenController.setScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
                            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        } else {
                            logInfo("Activity\u4e3a\u6a2a\u5411\uff0c\u5373\u5c06\u5207\u6362\u4e3a\u534a\u5c4f\u7ad6\u5c4f");
                            screenController.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
                        }
                        controller.setOrientation(newOrientation);
                    }
                }
            }
            // Copies the host's resulting type into the player, even when no branch changed it.
            player.setPlayerScreenType(screenController.getScreenType());
            logInfo("currentScreenType\uff1a" + screenController.getScreenType());
        }
    }

    public FloatPlayerHandler getFloatPlayerHandler() {
        return floatPlayerHandler;
    }

    public long getFreeTime() {
        return freeTime;
    }

    public PlayerStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Called each time handleStatusMessage runs its status branch. It receives the player's status
     * and the message's obj, which is Boolean true for error messages.
     */
    public interface PlayerStatusListener {
        void onStatusChanged(int status, Object obj);
    }

    public CoreVideoPlayer getPlayer() {
        return player;
    }

    /**
     * Calling setPlaybackSpeed(1f) here also posts a PlaySpeedEvent. The controller, menu, timer
     * and outer listener are attached later through setters.
     */
    public PlayerAdapter(Context context, PlayerScreenHost screenController, CoreVideoPlayer player) {
        this.context = context;
        this.player = player;
        this.screenController = screenController;
        messageHandler = new MessageHandler(this);
        setPlaybackSpeed(1f);

        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    /**
     * Holds the adapter weakly, so queued messages do not keep it reachable. Messages that arrive
     * after the adapter is collected are dropped.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<PlayerAdapter> playerRef;

        public MessageHandler(PlayerAdapter player) {
            // The no-argument Handler constructor binds to the constructing thread's Looper, and
            // it throws if that thread has none.
            super();
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playerRef != null && playerRef.get() != null) {
                playerRef.get().handleStatusMessage(msg);
            }

        }
    }

    /**
     * Routes an external failure through onError, so it has no effect before a controller is set.
     */
    public void reportError() {
        onError(null, -1, 0);
    }

    // msg.what: 1 = progress tick, 2 = status changed, 3 = controller reset
    private void handleStatusMessage(Message msg) {
        if (msg.what == 3) {
            if (controller != null) {
                // 重置状态时需要设置静音
                controller.setMuteEnable(muteEnabled);
            }
        }

        // Message 3 has already reapplied mute above, and then it shares this branch. A tick (what
        // 1) enters this branch only when the status changed since the last message.
        if (msg.what == 3
                || msg.what == 2 || lastStatus != player.getCurrentStatus()) {
            // 显示/隐藏loading: 只看videoview的状态
            // 显示/隐藏播放按钮: 同上
            if (controller != null) {
                int currentStatus = player.getCurrentStatus();
                // Error messages carry a forced status in arg1. This makes the -1 view show even
                // if the player still reports another status.
                if (msg.what == 2 && msg.obj instanceof Boolean && (Boolean) msg.obj) {
                    currentStatus = msg.arg1;
                }
                AppLogger.debug("PlayerAdapter", "MSG_STATUS_CHANGED status=" + currentStatus);
                switch (currentStatus) {
                    // Error: shows the status view, and hides the loading indicator and the
                    // controls.
                    case -1: {
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.setStatusView(true, -1);
                        controller.setControllerVisibility(false);
                        break;
                    }
                    case 0:
                    case 5: {
                        controller.setPlayStatus(true);
                        break;
                    }
                    case 1: {
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(true);
                        controller.setStatusView(false, -1);
                        break;
                    }
                    // Each time this branch runs, the tick task is replaced and the first tick
                    // fires at once. The cover and status views are hidden and the controls are
                    // shown.
                    case 2:
                    case 3: {
                        startProgressTimer();
                        screenController.getCoverView().setVisibility(View.GONE);
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.setStatusView(false, -1);
                        controller.setPlayerCoverVisibility(false);
                        controller.setControllerVisibility(true);
                        break;
                    }
                    case 4: {
                        controller.setPlayStatus(true);
                        break;
                    }
                    default:
                        break;
                }
            }

            if (statusListener != null) {
                // The listener gets the player's own status, not the arg1 override, so after an
                // error it may see a value other than -1.
                statusListener.onStatusChanged(player.getCurrentStatus(), msg.obj);
            }
        }

        if (msg.what == 1) {
            int totalDuration = player.getDuration();
            // While the duration is 0 or negative, ticks do nothing here, so progress and the
            // play-time tally both stay frozen.
            if (totalDuration > 0) {
                // Example: a position of 30000 with a duration of 120000 gives 0.25.
                progressFraction = player.getCurrentPosition() / (float) totalDuration;

                if (screenController != null) {
                    screenController.onPlaybackProgress(totalDuration, player.getCurrentPosition());
                }
                // Scales the 0-100 percentage to a fraction; for example, 45 becomes 0.45.
                bufferFraction = player.getBufferPercentage() / 100f;
                if (controller != null) {
                    controller.updateProgress(progressFraction, bufferFraction, totalDuration);
                    onProgressUpdate(progressFraction);
                }

                // The timer follows the position while the player is playing, and it is paused on
                // any tick where the player is not.
                if (playbackTimer != null) {
                    // 更新pausing的状态
                    if (player.isPlaying()) {
                        playbackTimer.updatePosition(player.getCurrentPosition());
                    } else {
                        playbackTimer.pause();
                    }
                }
                // Example: a freeTime of 60 fires once the position passes 60000, and then again
                // on every later tick.
                if (freeTime > 0 && player.getCurrentPosition() > freeTime * 1000) {
                    onPositionChanged(player.getCurrentPosition());
                }

                // Counts ticks rather than seconds, so at speed 2 the tally advances twice as
                // often.
                updatePlayTimeStat();
            }
        }

        // Recorded last, so the next message is compared against the status seen here.
        lastStatus = player.getCurrentStatus();
    }

    /**
     * Tears down the player, controller and timer, and stops the progress ticks.
     */
    public void destroy() {
        logInfo("onDestroy\uff1a");
        player.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
        if (playbackTimer != null) {
            playbackTimer.destroy();
        }
        stopProgressTimer();
    }

    /**
     * Always returns false. Without a controller nothing is posted; otherwise it posts what 2 with
     * arg1 -1 and obj true, which forces the error status.
     */
    public boolean onError(PlayerCallbacks mp, int what, int extra) {
        if (controller == null) {
            return false;
        }

        AppLogger.debug("PlayerAdapter", "onError what=" + what);
        Message statusMsg = new Message();
        statusMsg.what = 2;
        statusMsg.arg1 = -1;
        statusMsg.obj = true;
        messageHandler.sendMessage(statusMsg);
        return false;
    }

    /**
     * Stops the ticks, so no progress or play time accrues while paused. resumePlayback does not
     * restart them; that is left to status messages 2 and 3 or to the play handlers.
     */
    public void pausePlayback() {
        player.onPause();
        if (controller != null) {
            controller.onPause();
        }
        if (playbackTimer != null) {
            playbackTimer.pause();
        }
        stopProgressTimer();
    }

    public void resumePlayback() {
        player.onResume();
        if (controller != null) {
            controller.onResume();
        }
        if (playbackTimer != null) {
            playbackTimer.resume();
        }
    }

    /**
     * Shows the cover and hides the controls until status 2 or 3 hides the cover again. It needs
     * both the controller and the host to be set. If the timer fails to start at 0, the error is
     * printed and playback continues.
     */
    public void play(String url) {
        videoUrl = url;
        screenController.getCoverView().setVisibility(View.VISIBLE);
        controller.setControllerVisibility(false);
        player.setDataSource(url);
        try {
            if (playbackTimer != null) {
                playbackTimer.start(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counterpart of onStopClicked; it does not restart the progress ticks.
     */
    public void resumeAfterStop() {
        player.resumePlayer();
        if (playbackTimer != null) {
            playbackTimer.resume();
        }
    }

    /**
     * Restores the layout saved before the last float switch.
     */
    public void toggleScreen() {
        switchScreen(true, false);
    }

    public void setCastEnabled(boolean enabled) {
        controller.setCastEnable(enabled);
    }

    public void setCastVisible(boolean visible) {
        controller.setCastVisibility(visible);
    }

    public void setFloatPlayerHandler(FloatPlayerHandler floatPlayerHandler) {
        this.floatPlayerHandler = floatPlayerHandler;
    }

    /**
     * The value is in seconds; see handleStatusMessage. Requires a controller.
     */
    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
        controller.setFreeTime(freeTime);
    }

    public void setStatusListener(PlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Used in castVideo ahead of videoUrl, but castUri takes precedence over both.
     */
    public void setCastUrl(String castUrl) {
        this.castUrl = castUrl;
    }

    public void setPlayerHeaders(HashMap<String, String> headers) {
        player.setPlayerHeaders(headers);
    }

    private void logInfo(String message) {
        AppLogger.info("PlayerAdapter", message);
    }

    /**
     * Keeps the controller's orientation in line with the activity's requested orientation.
     */
    public void applyConfiguration(Configuration configuration) {
        if (context instanceof Activity && controller != null) {
            controller.setOrientation(((Activity) context).getRequestedOrientation());
        }
    }

    private void bindController(PlayerController controller) {
        controller.setOnControllerEventListener(this);
    }

    private void bindMenu(PlayerMenu menuView) {
        menuView.setMenuListener(this);
    }

    public void setListener(PlayerControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMuteClicked(View view, boolean enable) {
        // Stored before the outer listener is asked, so reset message 3 reapplies this choice even
        // when the listener handled the click.
        muteEnabled = enable;
        if (listener != null) {
            if (listener.onMuteClicked(view, enable)) {
                return false;
            }
        }
        player.setMute(enable);
        return true;
    }

    public void setPlaybackSpeed(float speed) {
        // 中途改变播放速度，需要更新timer
        EventBus.getDefault().post(new PlaySpeedEvent(speed));
        playbackSpeed = speed;
        // The ticks are rescheduled only while they are running; otherwise the new speed applies
        // at the next startProgressTimer.
        if (progressTimer != null && progressTask != null) {
            startProgressTimer();
        }
    }

    @Override
    public boolean onStopClicked(View view) {
        AppLogger.debug("PlayerAdapter", "onViewStopClicked");
        if (listener != null && listener.onStopClicked(view)) {
            return false;
        }

        // Stops the player and the ticks. resumeAfterStop is the matching restart.
        player.stopPlayer();
        if (playbackTimer != null) {
            playbackTimer.pause();
        }
        stopProgressTimer();
        return true;
    }

    public void setSpeedUpEnabled(boolean enabled) {
        speedUpEnabled = enabled;
    }

    @Override
    public boolean onMenuClicked(View view) {
        if (listener != null && listener.onMenuClicked(view)) {
            return false;
        }

        // With no menu set, the click is still reported as handled.
        if (menuView != null) {
            menuView.setMenuVisibility(true);
        }
        return true;
    }

    @Override
    public void onPositionChanged(int position) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
        controller.setVideoName(videoName);
    }

    @Override
    public boolean onProgressChanged(View view, int progressType, float progress) {
        // The outer listener is told about the change but cannot claim it. It is skipped when it
        // is another PlayerAdapter.
        if (listener != null && !(listener instanceof PlayerAdapter)) {
            com.galvivo.engineer.EngineerFileLog.log("PlayerAdapter", "onViewProgressChanged----" + listener.toString());
            listener.onProgressChanged(view, progressType, progress);
        }
        // Example: a progress of 0.5 on a duration of 120000 gives 60000, which is passed straight
        // to seekTo.
        int sec = (int) (player.getDuration() * progress);
        AppLogger.debug("PlayerAdapter", "onViewProgressChanged progress=" + progress);
        AppLogger.debug("PlayerAdapter", "onViewProgressChanged sec=" + sec);
        // Only type 1 seeks. The timer is then paused until a tick finds the player playing again.
        if (progressType == 1) {
            player.seekTo(sec);
            if (playbackTimer != null) {
                playbackTimer.pause();
            }
            EventBus.getDefault().post(new PlayerSeekEvent());
        }
        return true;
    }

    @Override
    public boolean onPlayClicked(View view) {
        AppLogger.debug("PlayerAdapter", "onViewPlayClicked");
        if (listener != null && listener.onPlayClicked(view)) {
            return false;
        }

        // Applies the same UI as status 2 or 3 right away, rather than waiting for a status
        // message.
        screenController.getCoverView().setVisibility(View.GONE);
        controller.setPlayStatus(false);
        controller.setLoadingVisibility(false);
        controller.setStatusView(false, -1);
        controller.setPlayerCoverVisibility(false);
        controller.setControllerVisibility(true);

        startProgressTimer();
        player.startPlayer();
        if (playbackTimer != null) {
            playbackTimer.resume();
        }
        return true;
    }

    @Override
    public CoreVideoPlayer getVideoPlayer() {
        return player;
    }

    @Override
    public boolean onTouch(View view, boolean isDown) {
        if (listener != null) {
            if (listener.onTouch(view, isDown)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onBackClicked(View view) {
        if (listener != null && listener.onBackClicked(view)) {
            return false;
        }

        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = screenController.getActivity();
        }
        if (activity == null) {
            return false;
        }
        // From either full-screen type, forces portrait on the controller, the activity and the
        // player, and drops to half-screen portrait.
        if (screenController.getScreenType() == ScreenType.FULL_SCREEN_LANDSCAPE
                || screenController.getScreenType() == ScreenType.FULL_SCREEN_PORTRAIT) {
            // 1.强行转为竖屏
            controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.setRequestedOrientation(controller.getOrientation());
            player.setOrientation(controller.getOrientation());
            screenController.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
            player.setPlayerScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        } else {
            // A null view returns true without leaving the activity.
            if (view != null) {
                activity.onBackPressed();
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleClicked(View view) {
        AppLogger.debug("PlayerAdapter", "onViewDoubleClicked");
        if (listener != null && listener.onDoubleClicked(view)) {
            return false;
        }

        // Toggles playback: when not playing it resumes with the playing UI, and otherwise it
        // pauses.
        if (!player.isPlaying()) {
            screenController.getCoverView().setVisibility(View.GONE);
            controller.setPlayStatus(false);
            controller.setLoadingVisibility(false);
            controller.setStatusView(false, -1);
            controller.setPlayerCoverVisibility(false);
            controller.setControllerVisibility(true);

            startProgressTimer();
            resumePlayback();
            if (playbackTimer != null) {
                playbackTimer.resume();
            }
        } else {
            pausePlayback();
            if (playbackTimer != null) {
                playbackTimer.pause();
            }
        }
        return true;
    }

    @Override
    public void onPrepared(PlayerCallbacks mediaPlayer) {
        AppLogger.debug("PlayerAdapter", "onPrepared");
        // Posts status message 2, so the UI reflects the prepared status on the handler thread.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public int getCurrentPlayDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPlayPosition() {
        return player.getCurrentPosition();
    }

    public boolean castVideo(Context context, View view, boolean isForce) {
        // isForce skips the outer listener, as playNext does when casting.
        if (!isForce) {
            if (listener != null && listener.onCastClicked(view)) {
                return false;
            }
        }
        ICastProvider castActionProvider = (ICastProvider) ServiceLocator.getInstance().getProvider(ICastProvider.class);
        // Without a cast provider, nothing starts but true is still returned.
        if (castActionProvider == null) {
            return true;
        }
        // The source is chosen in order: castUri, then castUrl, then videoUrl. If none is set,
        // nothing is started. The current position is passed along.
        if (castUri != null) {
            castActionProvider.startActivity(context, castUri.toString(), videoName, player.getCurrentPosition());
        }
        else if (videoUrl != null) {
            castActionProvider.startActivity(context, castUrl != null ? castUrl : videoUrl, videoName, player.getCurrentPosition());
        }
        return true;
    }

    @Override
    public boolean onCastClicked(View view) {
        return castVideo(view.getContext(), view, false);
    }

    public void resetControllerStatus() {
        // Zeroing lastStatus means the following tick compares against 0. Message 3 reapplies mute
        // and reruns the status branch.
        lastStatus = 0;
        Message resetMsg = Message.obtain();
        resetMsg.what = 3;
        messageHandler.sendMessage(resetMsg);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Needs a controller whenever the context is an Activity.
            controller.setOrientation(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onProgressUpdate(float fraction) {
        if (listener != null) {
            listener.onProgressUpdate(fraction);
        }
    }

    @Override
    public void onSeekComplete(PlayerCallbacks mp) {
        AppLogger.debug("PlayerAdapter", "onSeekComplete");
        // Reruns the status branch so the UI matches the status after the seek.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onSpeedUp(View view, boolean isStart) {
        if (!speedUpEnabled) {
            return;
        }

        // A press saves the current speed and runs at 3x, giving a tick period of 333 ms. Release
        // restores the saved speed.
        if (isStart) {
            savedSpeed = playbackSpeed;
            setPlaybackSpeed(3f);
            player.startFastForward(3f);
            controller.setSpeedUpAnimVisibility(true);
        } else {
            setPlaybackSpeed(savedSpeed);
            player.stopFastForward();
            controller.setSpeedUpAnimVisibility(false);
        }
    }

    @Override
    public boolean onInfo(PlayerCallbacks mp, int what, int extra) {
        if (controller == null) {
            return false;
        }
        AppLogger.debug("PlayerAdapter", "onInf " + what);
        // Codes 701 and 702 toggle the loading indicator, and 703 passes extra to the controller
        // as bandwidth. The method always returns false.
        switch (what) {
            case 701:
                controller.setLoadingVisibility(true);
                AppLogger.debug("PlayerAdapter", "MEDIA_INFO_BUFFERING_START");
                break;
            case 702:
                controller.setLoadingVisibility(false);
                AppLogger.debug("PlayerAdapter", "MEDIA_INFO_BUFFERING_END");
                break;
            case 703: {
                AppLogger.debug("PlayerAdapter", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                controller.setNetworkBandwidth(extra);
                break;

            }
            default:
                break;
        }

        return false;
    }

    @Override
    public void onBufferingUpdate(PlayerCallbacks mp, int percent) {
        AppLogger.debug("PlayerAdapter", "onBufferingUpdate percent=" + percent);
        // Every buffering update reruns the status branch. The percent is only logged here; the
        // buffer fraction comes from getBufferPercentage on each tick.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onSettingChanged(View view, int type, Object value) {
        // type: 0 brightness, 1 volume, 3 speed, 4 scale
        if (type == 0) {
            // Each value must be the matching boxed type, or the cast throws ClassCastException.
            int brightness = (Integer) value;
            player.setBrightness(brightness);
        }

        if (type == 1) {
            int volume = (Integer) value;
            player.setVolume(volume);
        }

        if (type == 3) {
            float speed = (Float) value;
            // This sets the player's speed only, so the tick rate is unchanged, unlike the speed
            // branch in onMenuItemSelected.
            player.setSpeed(speed);
        }
        if (type == 4) {
            int scale = (Integer) value;

            player.setAspectRatio(scale);
        }
    }

    @Override
    public boolean onScaleClicked(View view) {
        logInfo("onViewScaleClicked");
        if (listener != null && listener.onScaleClicked(view)) {
            return false;
        }

        // Chooses full-screen or half-screen from the video's aspect.
        switchScreen(false, false);
        return true;
    }

    @Override
    public boolean onFloatClicked(View view) {
        if (listener != null && listener.onFloatClicked(view)) {
            return false;
        }
        // A float click fails hard unless setFloatPlayerHandler has run.
        if (floatPlayerHandler == null) {
            throw new RuntimeException("Not found float player handler ,Please implements FloatPlayerHandler");
        }
        // The screen type is switched before the host's float container is attached.
        switchScreen(false, true);

        floatPlayerHandler.attach(screenController.getFloatContainer());
        return true;
    }

    public void updatePlayTimeStat() {
        tickCount++;
        // Runs on every fifth tick, and only while the status is 3. Example: with the mark set
        // today and a total of 120, the total becomes 125.
        if (tickCount % 5 == 0) {
            // 累计播放状态不计暂停状态
            if (player.getCurrentStatus() == 3) {
                // 1.判断今天
                if (DateUtils.isToday(PreferenceManager2.getInstance().getLong(KEY_PLAY_TIME_MARK, 0))) {
                    long totalTime = PreferenceManager2.getInstance().getLong(KEY_TODAY_PLAY_TIME, 0) + 5;
                    PreferenceManager2.getInstance().putLong(KEY_TODAY_PLAY_TIME, totalTime);
                    PreferenceManager2.getInstance().putLong(KEY_PLAY_TIME_MARK, System.currentTimeMillis());
                } else {
                    // On a new day, the total restarts at 0 and these five are not counted; the
                    // mark is moved to now.
                    PreferenceManager2.getInstance().putLong(KEY_TODAY_PLAY_TIME, 0);
                    PreferenceManager2.getInstance().putLong(KEY_PLAY_TIME_MARK, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public CoreVideoPlayer getPlayerInfo() {
        return player;
    }

    @Override
    public void onMenuItemSelected(View view, int type, Object value) {
        // type: 0 aspect, 1 kernel, 3 speed, 4 mirror
        if (type == 0) {
            // Each choice is saved to PlayerSettingManager first and then applied to the player.
            PlayerSettingManager.getInstance().setAspectRatio((Integer) value, true);
            player.setAspectRatio((Integer) value);
        } else if (type == 1) {
            PlayerSettingManager.getInstance().setPlayCore((Integer) value, true);
            player.setPlayCore((Integer) value);
        } else if (type == 3) {
            float speed = (Float) value;
            PlayerSettingManager.getInstance().setPlaySpeed(speed);
            // Also updates playbackSpeed, so the tick rate follows the new speed.
            setPlaybackSpeed(speed);
            player.setSpeed(speed);
        } else if (type == 4) {
            PlayerSettingManager.getInstance().setMirrorMode((Integer) value, true);
            player.setMirrorMode((Integer) value);
        }
        // The menu is hidden after any type, including unknown ones.
        if (menuView != null) {
            menuView.setMenuVisibility(false);
        }
    }

    /**
     * The controller's toggle, selected while paused, calls onResumeClick on a click while playing and onPauseClick on
     * one while paused: the first pauses and tells the screen onPauseClick, the second resumes and tells it onResumeClick.
     */
    @Override
    public boolean onResumeClick(View view) {
        if (listener != null && listener.onPauseClick(view)) {
            return false;
        }
        // Uses player.pause rather than pausePlayback, so the controller's onPause is not called.
        player.pause();
        if (playbackTimer != null) {
            playbackTimer.pause();
        }
        stopProgressTimer();
        return true;
    }

    @Override
    public boolean onPauseClick(View view) {
        if (listener != null && listener.onResumeClick(view)) {
            return false;
        }
        screenController.getCoverView().setVisibility(View.GONE);
        // Resumes through startPlayer, restarts the ticks and hides the cover.
        player.startPlayer();
        startProgressTimer();
        if (playbackTimer != null) {
            playbackTimer.resume();
        }
        return true;
    }

    @Override
    public boolean onNextClick(View view) {
        if (listener != null && listener.onNextClick(view)) {
            return false;
        }
        // Passing a null url asks the screen for the next item instead of playing one.
        playNext(context, null, false);
        return true;
    }

    /** Plays the given url, or asks the screen for the next episode when it is null. */
    public void playNext(Context context, String url, boolean casting) {
        if (url == null) {
            EventBus.getDefault().post(new PlayerActionEvent(5));
            return;
        }
        if (casting) {
            // castUri, when set, still takes precedence over this url in castVideo.
            castUrl = url;
            castVideo(context, null, true);
        } else {
            play(url);
        }
    }

    /**
     * Also registers this adapter as the controller's event listener.
     */
    public void setController(PlayerController Controller) {
        this.controller = Controller;
        bindController(this.controller);
    }

    public void setPlaybackTimer(PlaybackTimer playbackTimer) {
        this.playbackTimer = playbackTimer;
    }

    /**
     * Also registers this adapter as the menu's listener.
     */
    public void setMenuView(PlayerMenu menuView) {
        this.menuView = menuView;
        bindMenu(menuView);
    }

    /**
     * Reuses the timer and replaces the task, with the first tick firing immediately. Example: at
     * speed 1.5 the period is 666 ms. A speed of 0 produces an infinite period that casts to
     * Long.MAX_VALUE, and a negative speed makes schedule throw IllegalArgumentException.
     */
    public void startProgressTimer() {
        AppLogger.debug("PlayerAdapter", "\u5f00\u59cb\u8ba1\u7b97\u8fdb\u5ea6");
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    // Runs on the Timer thread and only posts a message, so all UI work happens in
                    // the Handler.
                    messageHandler.sendEmptyMessage(1);
                }
            }
        };
        progressTimer.schedule(progressTask, 0, (long) (1000L / playbackSpeed));
    }

    public void stopProgressTimer() {
        AppLogger.debug("PlayerAdapter", "\u53d6\u6d88\u8ba1\u7b97\u8fdb\u5ea6");
        if (progressTimer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped, and the next start
            // creates a new one.
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }
}
