/*
 * Owns one play kernel at a time, TX or GSY as chosen through PlayerSupportManager, and inflates
 * that kernel's surface into itself. It rebuilds the kernel and its listener wrapper whenever the
 * wanted kernel code changes. The kernel reports status through onCurrentStatusChanged, and its
 * events reach the stored PlayerCallbacks listeners through the wrapper, which is refilled after
 * every setter and every new kernel. Mute, speed, aspect and mirror live in fields that
 * applyDisplay reapplies on each new kernel and source. A seek made before the source is prepared
 * is held in pendingSeek.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.player.kernel.BasePlayKernel;
import com.galvivo.player.kernel.ListenerWrapper;
import com.galvivo.player.kernel.PlayKernelCode;
import com.galvivo.player.kernel.PlayerSupportManager;
import com.galvivo.player.kernel.gsy.GSYListenerWrapper;
import com.galvivo.player.kernel.gsy.GSYPlayKernel;
import com.galvivo.player.kernel.tx.TXListenerWrapper;
import com.galvivo.player.kernel.tx.TXPlayKernel;

import java.util.HashMap;

import app.log.AppLogger;

/**
 * The video surface: picks a play kernel through {@link PlayerSupportManager}, bridges the kernel
 * callbacks to the {@link PlayerCallbacks} listeners and keeps the screen type, speed, volume,
 * brightness, aspect ratio and mirror mode. Status: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 completed, 5 paused. Positions are in seconds.
 */
public class CoreVideoPlayer extends FrameLayout implements ListenerWrapper.OnStatusChangeCallBack {

    private static final String TAG = "CoreVideoPlayer";

    private BasePlayKernel kernel;
    private ListenerWrapper<?> listenerWrapper;
    /**
     * Code of the current kernel; -1 before the first one.
     */
    private int kernelCode = -1;
    /**
     * Kernel preference from setPlayCore; 0 or below means the manager's supported default.
     */
    private int playCore = -1;

    private PlayerCallbacks.InfoListener infoListener;
    private PlayerCallbacks.ErrorListener errorListener;
    private PlayerCallbacks.OnPreparedListener preparedListener;
    private PlayerCallbacks.CompletionListener completionListener;
    private PlayerCallbacks.OnSeekCompleteListener seekCompleteListener;
    private PlayerCallbacks.BufferingUpdateListener bufferingUpdateListener;

    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    private int status = 0;
    private String dataSource;
    private HashMap<String, String> headers;
    /**
     * Seconds to seek once status reaches 2 or 3; -1 when none is pending.
     */
    private int pendingSeek = -1;
    /**
     * Set only when onPause paused a playing video, so onResume won't restart a video the user
     * paused.
     */
    private boolean pausedByLifecycle;
    private boolean mute;
    private float speed = 1f;
    /**
     * Non-zero while fast-forward is held; it overrides speed without replacing it, so
     * stopFastForward can return to speed.
     */
    private float fastForwardSpeed = 0f;
    private int aspectRatio = 0;
    private int mirrorMode = 0;
    private int orientation = 1;

    public CoreVideoPlayer(Context context) {
        super(context);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureKernel() {
        int wanted = PlayerSupportManager.getInstance().getPlayerKernelCode(
                playCore > 0 ? playCore : PlayerSupportManager.getInstance().getSupportPlayerKernelCode());
        // A matching kernel is reused, so repeated setDataSource calls don't rebuild the surface.
        if (kernel != null && wanted == kernelCode) {
            return;
        }
        releaseKernel();
        // The old surface views are removed before the new kernel's layout is inflated into this
        // frame.
        removeAllViews();
        kernelCode = wanted;
        if (wanted == PlayKernelCode.TX) {
            LayoutInflater.from(getContext()).inflate(R.layout.player_surface_tx, this, true);
            kernel = new TXPlayKernel();
            listenerWrapper = new TXListenerWrapper();
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.player_surface_gsy, this, true);
            kernel = new GSYPlayKernel();
            listenerWrapper = new GSYListenerWrapper();
        }
        AppLogger.info(TAG, "create kernel " + wanted);
        listenerWrapper.setPlayKernelCode(wanted);
        listenerWrapper.setOnStatusChangeCallBack(this);
        // The wrapper gets its listeners and status callback before the kernel is created and
        // handed it. applyDisplay comes last, after onInit has given the kernel its view.
        applyListeners();
        kernel.createPlayKernel(getContext(), wanted);
        kernel.onInit(this);
        kernel.setPlayerListener(listenerWrapper);
        applyDisplay();
    }

    private void releaseKernel() {
        if (kernel != null) {
            try {
                // Stop failures are logged and ignored, so the kernel is still dropped.
                kernel.stop();
            } catch (Exception e) {
                AppLogger.debug(TAG, "stop kernel failed: " + e);
            }
        }
        kernel = null;
        listenerWrapper = null;
    }

    private void applyListeners() {
        if (listenerWrapper == null) {
            return;
        }
        listenerWrapper.OnInfoListener = infoListener;
        listenerWrapper.OnErrorListener = errorListener;
        listenerWrapper.OnPreparedListener = preparedListener;
        listenerWrapper.OnCompletionListener = completionListener;
        listenerWrapper.OnSeekCompleteListener = seekCompleteListener;
        listenerWrapper.OnBufferingUpdateListener = bufferingUpdateListener;
    }

    private void applyDisplay() {
        if (kernel == null) {
            return;
        }
        kernel.setMute(mute);
        kernel.setRate(fastForwardSpeed > 0 ? fastForwardSpeed : speed);
        // Aspect codes 2 (fill) and 5 (stretch) fill the screen; every other code, including 0,
        // keeps the video's proportions.
        kernel.setRenderMode(aspectRatio == 2 || aspectRatio == 5
                ? BasePlayKernel.RENDER_MODE_FULL_FILL_SCREEN : BasePlayKernel.RENDER_MODE_ADJUST_RESOLUTION);
        View view = kernel.getPlayerView();
        if (view != null) {
            // Mode 2 flips the view horizontally and 3 vertically; any other mode resets both
            // scales to 1.
            view.setScaleX(mirrorMode == 2 ? -1f : 1f);
            view.setScaleY(mirrorMode == 3 ? -1f : 1f);
        }
    }

    @Override
    public void onCurrentStatusChanged(int newStatus) {
        AppLogger.debug(TAG, "status " + status + " -> " + newStatus);
        status = newStatus;
        // A stored seek runs on the first prepared or playing status, and is cleared first so it
        // runs once.
        if ((newStatus == 2 || newStatus == 3) && pendingSeek >= 0 && kernel != null) {
            int seek = pendingSeek;
            pendingSeek = -1;
            kernel.seek(seek);
        }
        // A kernel error reaches the error listener with a null player and codes -1 and 0.
        if (newStatus == -1 && errorListener != null) {
            errorListener.onError(null, -1, 0);
        }
    }

    /**
     * Each setter also updates the live wrapper, so listeners set after the kernel exists take
     * effect at once.
     */
    public void setOnInfoListener(PlayerCallbacks.InfoListener listener) {
        infoListener = listener;
        applyListeners();
    }

    public void setOnErrorListener(PlayerCallbacks.ErrorListener listener) {
        errorListener = listener;
        applyListeners();
    }

    public void setOnPreparedListener(PlayerCallbacks.OnPreparedListener listener) {
        preparedListener = listener;
        applyListeners();
    }

    public void setOnCompletionListener(PlayerCallbacks.CompletionListener listener) {
        completionListener = listener;
        applyListeners();
    }

    public void setOnSeekCompleteListener(PlayerCallbacks.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
        applyListeners();
    }

    public void setOnBufferingUpdateListener(PlayerCallbacks.BufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
        applyListeners();
    }

    public int getCurrentStatus() {
        // Completion is also detected here. A playing status at or past the duration, with the
        // kernel stopped, becomes 4 and fires onCompletion; for example, duration 120 and position
        // 120.
        if (status == 3 && kernel != null && getDuration() > 0 && getCurrentPosition() >= getDuration()
                && !kernel.isPlaying()) {
            status = 4;
            if (completionListener != null) {
                completionListener.onCompletion(null);
            }
        }
        return status;
    }

    public boolean isPrepared() {
        return status == 2 || status == 3 || status == 4 || status == 5;
    }

    public boolean isPlaying() {
        return kernel != null && status == 3 && kernel.isPlaying();
    }

    public int getBufferPercentage() {
        if (kernel == null) {
            return 0;
        }
        float buffered = kernel.getBufferDuration();
        // TX's buffered value is turned into a percent of the duration, so 30 of 120 gives 25,
        // capped at 100. The other kernel's value is returned as is.
        if (kernelCode == PlayKernelCode.TX) {
            int duration = getDuration();
            return duration > 0 ? (int) Math.min(100, buffered * 100 / duration) : 0;
        }
        return (int) buffered;
    }

    public int getCurrentPosition() {
        // Negative kernel values are clamped to 0.
        return kernel == null ? 0 : Math.max(0, kernel.getCurrentPosition());
    }

    public int getDuration() {
        return kernel == null ? 0 : Math.max(0, kernel.getDuration());
    }

    public int getVideoWidth() {
        return kernel == null ? 0 : kernel.getVideoWidth();
    }

    public int getVideoHeight() {
        return kernel == null ? 0 : kernel.getVideoHeight();
    }

    public boolean isPortrait() {
        // Square sizes and an unknown 0×0 size count as not portrait.
        return getVideoHeight() > getVideoWidth();
    }

    public ScreenType getPlayerScreenType() {
        return screenType;
    }

    public void setPlayerScreenType(ScreenType screenType) {
        if (screenType != null) {
            this.screenType = screenType;
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String url) {
        // An empty URL sets the error status and calls the error listener without touching the
        // kernel.
        dataSource = url;
        pausedByLifecycle = false;
        if (TextUtils.isEmpty(url)) {
            status = -1;
            if (errorListener != null) {
                errorListener.onError(null, -1, 0);
            }
            return;
        }
        ensureKernel();
        // Status is set to preparing before playUrl; the kernel reports later changes through
        // onCurrentStatusChanged.
        status = 1;
        if (headers != null) {
            kernel.setPlayerHeaders(headers);
        }
        kernel.playUrl(url);
        applyDisplay();
    }

    public void setPlayerHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        if (kernel != null && headers != null) {
            kernel.setPlayerHeaders(headers);
        }
    }

    /** Starts the source again after a stop, or continues a paused one. */
    public void startPlayer() {
        // With no kernel, or an idle, error or completed status, the stored source is reloaded
        // from the start. Otherwise resume runs, which acts only when paused or prepared.
        if (kernel == null || status == 0 || status == -1 || status == 4) {
            if (!TextUtils.isEmpty(dataSource)) {
                setDataSource(dataSource);
            }
            return;
        }
        resume();
    }

    public void resumePlayer() {
        startPlayer();
    }

    public void stopPlayer() {
        if (kernel != null) {
            kernel.stop();
        }
        // Returns to idle and drops any pending seek, but keeps the source so startPlayer can
        // reload it.
        status = 0;
        pendingSeek = -1;
    }

    public void pause() {
        if (kernel != null && status != 0 && status != -1) {
            kernel.pause();
            // Pausing while preparing also records 5, so a later resume calls kernel.resume;
            // completed stays 4.
            if (status == 3 || status == 2 || status == 1) {
                status = 5;
            }
        }
    }

    public void resume() {
        // Only a paused or prepared player resumes; the status becomes 3 and the prepared listener
        // is told again.
        if (kernel != null && (status == 5 || status == 2)) {
            kernel.resume();
            status = 3;
            if (preparedListener != null) {
                preparedListener.onPrepared(null);
            }
        }
    }

    public void seekTo(int seconds) {
        // Before preparation the seek is deferred. Seeking a completed video sets the status back
        // to playing, and negative seconds become 0.
        if (kernel != null && isPrepared()) {
            kernel.seek(Math.max(0, seconds));
            if (status == 4) {
                status = 3;
            }
        } else {
            pendingSeek = Math.max(0, seconds);
        }
    }

    public void onPause() {
        if (isPlaying()) {
            pause();
            pausedByLifecycle = true;
        }
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            resume();
        }
    }

    public void onDestroy() {
        // Drops both the kernel and the source, so a later startPlayer has nothing to reload.
        releaseKernel();
        status = 0;
        dataSource = null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (kernel != null) {
            kernel.setMute(mute);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void startFastForward(float rate) {
        fastForwardSpeed = rate;
        if (kernel != null) {
            kernel.setRate(rate);
        }
    }

    public void stopFastForward() {
        fastForwardSpeed = 0f;
        if (kernel != null) {
            kernel.setRate(speed);
        }
    }

    public void setSpeed(float speed) {
        // Speeds of 0 or below are ignored. While fast-forward is active, the new speed is only
        // stored.
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        if (kernel != null && fastForwardSpeed <= 0) {
            kernel.setRate(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    /** Screen brightness for the window, 0-100 (or 0-1). */
    public void setBrightness(float value) {
        // Values above 1 are read as percents, so 50 becomes 0.5. The result is clamped to 0.01–1,
        // so 0 gives 0.01.
        float brightness = value > 1 ? value / 100f : value;
        Activity activity = findActivity();
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
            activity.getWindow().setAttributes(params);
        }
    }

    /** Media volume, 0-100 (or 0-1) of the stream maximum. */
    public void setVolume(float value) {
        float volume = value > 1 ? value / 100f : value;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // For example, 50 with a stream maximum of 15 gives round(7.5) = 8.
            int target = Math.round(Math.max(0f, Math.min(1f, volume)) * max);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
        }
    }

    /** Aspect codes of the player menu: 1 original, 2 fill, 3 16:9, 4 wrap, 5 stretch, 6 4:3. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyDisplay();
    }

    public int getAspect() {
        return aspectRatio;
    }

    /** 1 normal, 2 horizontal mirror, 3 vertical mirror. */
    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
        applyDisplay();
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    /** Chooses the kernel; a playing source is restarted on the new kernel at its position. */
    public void setPlayCore(int playCore) {
        this.playCore = playCore;
        if (kernel == null) {
            return;
        }
        int wanted = PlayerSupportManager.getInstance().getPlayerKernelCode(playCore);
        // Changing kernel while a source is loaded reloads it on the new kernel and queues a seek
        // to the old position. For example, at 42 a seek to 42 waits until the new kernel is
        // prepared. With no kernel yet, only the preference is stored.
        if (wanted != kernelCode && !TextUtils.isEmpty(dataSource) && status != 0) {
            int position = getCurrentPosition();
            setDataSource(dataSource);
            if (position > 0) {
                pendingSeek = position;
            }
        }
    }

    public int getPlayKernelCode() {
        // Before any kernel exists, returns the code that ensureKernel would choose.
        return kernelCode > 0 ? kernelCode
                : PlayerSupportManager.getInstance().getPlayerKernelCode(
                playCore > 0 ? playCore : PlayerSupportManager.getInstance().getSupportPlayerKernelCode());
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
