/*
 * Plays a source URL by first resolving it to a stream with a FirstVideoFinder task, then handing
 * the result to the base player after a short delay. setVideoUrl resets state, cancels any earlier
 * task and either starts a new parse or, when the host activity's intent carried a "playUrl"
 * extra, plays that URL directly. A parse overlay shows progress or failure and offers a retry
 * hook. When the played URL changes or the view is destroyed, the P2P stream of the previously
 * played URL is stopped on a background thread. Screen type is read from and saved to one of two
 * stores, chosen by the host activity.
 */
package com.galvivo.module.player.player;

import com.galvivo.module.web.UrlUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import thread.util.BackgroundExecutor;
import com.galvivo.module.player.player.LocalScreenTypeStore;
import app.parse.ParseVideoBean;
import app.player2.PlayerSettingManager;
import com.galvivo.module.room.ScreenTypeStore;
import com.galvivo.plugin.provider.ServiceLocator;

import com.dandanaixc.android.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.plugin.provider.IP2pProvider;

import app.parse.FirstVideoFinder;

public class MaxVideoPlayerView extends BaseVideoPlayerView {
    private P2pInfoPopupWindow p2pPopup;
    private FirstVideoFinder parseTask;
    private BirdParseView parseView;
    private IP2pProvider p2pProvider;
    private ParseRetryCallback parseCallback;

    /**
     * Set only by startPlay and cleared by setVideoUrl, so a parsed URL begins playing on arrival
     * only if startPlay was called after that setVideoUrl.
     */
    private boolean started = false;

    /**
     * The URL given to setVideoUrl, or the intent URL when one was pending; this is what
     * getCurrentPlayUrl reports.
     */
    private String currentUrl;
    /**
     * Filled from the launching intent in initViews and cleared after the first play, so only the
     * first setVideoUrl can skip parsing.
     */
    private String pendingPlayUrl;
    private String parsedUrl;
    private ParseVideoBean playerSettings;

    /**
     * Starts as "", so the first play of any non-empty URL counts as a change and calls
     * releaseP2p.
     */
    private String lastUrl = "";

    public MaxVideoPlayerView(Activity activity) {
        super(activity);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static entry points that forward to private methods, so helper runnables and listeners such
     * as StopP2pRunnable can reach them.
     */
    public static void playUrlDelayed(MaxVideoPlayerView view, String url) {
        view.playUrlInternal(url);
    }

    public static void showPopupClick(MaxVideoPlayerView view, String url, View anchor) {
        view.showPopupForUrl(url, anchor);
    }

    public static void stopP2pDelayed(MaxVideoPlayerView view, String url) {
        view.stopP2pPlayback(url);
    }

    private void stopP2pTimer() {
        if (p2pPopup != null) {
            p2pPopup.stopTimer();
        }
    }

    private void removeParseView() {
        if (parseView != null && parseView.getParent() != null) {
            getFrontMaskView().removeView(parseView);
        }
    }

    /**
     * True while the view plays in a float window or in the background; pause, resume and destroy
     * then leave the base player running.
     */
    private boolean isParsing() {
        return isInFloatWindow() || isInBackgroundPlay();
    }

    private void stopP2pPlayback(String url){
        // Reads p2pProvider when the runnable runs, not when releaseP2p checked it.
        p2pProvider.stop(UrlUtils.getParam(url, "uri"));
    }

    private void postPlay(final String url){
        // Queues a PlayUrlRunnable for this view and URL 200 ms later on the view's message queue.
        postDelayed(new PlayUrlRunnable(this,url),200);
    }

    private void playUrlInternal(String url){
        // releaseP2p must run before lastUrl is overwritten, because StopP2pRunnable captures
        // lastUrl when it is built; for example, switching from A to B stops A's stream.
        if (!TextUtils.equals(url, lastUrl)){
            releaseP2p();
        }

        lastUrl = url;

        removeParseView();
        super.setVideoUrl(url);
        bindDownloadButton(UrlUtils.getParam(url, "uri"));
        // Starts playback only if startPlay already ran; otherwise the URL is set and waits.
        if (started) {
            super.startPlay();
        }
        pendingPlayUrl = null;
    }

    private void showPopupForUrl(String url,View anchor){
        showP2pInfo(url);
    }

    private  void showP2pInfo(String uri){
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (p2pPopup == null) {
                p2pPopup = new P2pInfoPopupWindow(activity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
            }
            if (!p2pPopup.isShowing()) {
                p2pPopup.show(uri);
            }
        }
    }

    private void showParseView(int parseState, String reason) {
        if (parseView == null) {
            parseView = new BirdParseView(getContext());
        }
        // The view is created once and reused; it is attached to the front mask at full size only
        // when it has no parent, so repeated calls never add it twice.
        if (parseView != null && parseView.getParent() == null) {
            getFrontMaskView().addView(parseView, new FrameLayout.LayoutParams(-1, -1));
        }
        parseView.showParseState(this, parseState, reason);
    }

    /**
     * Shows the button that opens the P2P info popup for the converted source URL.
     */
    private void bindDownloadButton(String currentUrl) {

        // The parameter shadows the field, so the converted value never changes the field
        // currentUrl.
        currentUrl = FirstVideoFinder.getP2pInfo(currentUrl);

        View imageView = controllerHolder.containerView.findViewById(R.id.image_bt);
        // The button is changed only when it exists and the conversion gives a non-empty value;
        // otherwise its earlier visibility and listener stay as they were.
        if (imageView!= null && !TextUtils.isEmpty(currentUrl)) {
            imageView.setVisibility(TextUtils.isEmpty(currentUrl) ? GONE : VISIBLE);
            imageView.setOnClickListener(new SourceClickListener(this, currentUrl));
        }
    }

    private void releaseP2p(){
        if (this.p2pProvider != null) {
            // Skipped when setVideoUrl has not yet looked up a provider.
            BackgroundExecutor.getInstance().execute(new StopP2pRunnable(this, lastUrl));
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Only RoomDetailActvity and PlayDetailActvity hosts supply a URL; any other context
        // yields null, so parsing runs as usual.
        pendingPlayUrl = getIntentPlayParams();
        if (dlnaControllerView != null) {
            dlnaControllerView.setProgressVisibility(true);
        }
    }

    private String getIntentPlayParams() {
        if (getContext() instanceof RoomDetailActvity  || getContext() instanceof PlayDetailActvity) {
            final Intent intent = ((Activity) getContext()).getIntent();
            if (intent != null) {
                return intent.getStringExtra("playUrl");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected ScreenType getPlayerScreenType() {
        // Reads and writes choose the same store by host activity, so a room screen and other
        // screens keep separate screen types.
        if (getContext() instanceof RoomDetailActvity) {
            return ScreenTypeStore.getInstance().getScreenType();
        } else {
            return LocalScreenTypeStore.getInstance().getScreenType();
        }
    }

    @Override
    protected void saveScreenType(ScreenType screenType) {
        if (getContext() instanceof RoomDetailActvity) {
            ScreenTypeStore.getInstance().setScreenType(screenType);
        } else {
            LocalScreenTypeStore.getInstance().setScreenType(screenType);
        }
    }

    @Override
    public String getCurrentPlayUrl() {
        return currentUrl;
    }

    @Override
    public void destroy() {
        // Records a WATCH_VIDEO task, then cancels parsing even when the player keeps running in a
        // float window or in the background.
        TaskHelper.getInstance().executeTask(TaskHelper.TaskType.WATCH_VIDEO);
        if (parseTask != null) {
            parseTask.cancel();
        }
        if (!isParsing()) {
            super.destroy();
            stopP2pTimer();
            releaseP2p();
        }
    }

    @Override
    public void pause() {
        if (!isParsing()) {
            super.pause();
        }
    }

    @Override
    public void resume() {
        // The parse task resumes whether or not the base player does.
        if (parseTask != null) {
            parseTask.resume();
        }
        if (!isParsing()) {
            super.resume();
        }
    }

    public void resumeParseTask() {
        if (parseTask != null) {
            parseTask.resume();
        }
    }

    @Override
    public void setVideoUrl(String url) {
        currentUrl = url;
        parsedUrl = null;
        started = false;
        controller.setLoadingState(false, 0);
        // The provider is fetched again on every new URL, so releaseP2p can stop streams only
        // after at least one setVideoUrl.
        p2pProvider = (IP2pProvider) ServiceLocator.getInstance().getProvider(IP2pProvider.class);

        // Cancelling the earlier task stops its callbacks from acting on the new URL.
        if (parseTask != null) {
            parseTask.cancel();
        }
        parseTask = FirstVideoFinder.create();

        if (TextUtils.isEmpty(pendingPlayUrl)) {
            parseTask.start(false, currentUrl, new FirstVideoFinder.ParseTaskCallback() {
                @Override
                public void onParseSuccess(String playUrl) {
                    postPlay(playUrl);
                }

                @Override
                public void onParseFailed(String parseId, String reason) {
                    super.onParseFailed(parseId, reason);
                    removeParseView();
                    showParseView(1, reason);
                    controller.setStatusView(true, -1);
                }

                @Override
                public boolean onUrlFound(String playUrl) {
                    super.onUrlFound(playUrl);
                    parsedUrl = playUrl;
                    return false;
                }

                @Override
                public void onParseStart(String taskUrl) {
                    super.onParseStart(taskUrl);
                    // Calls the base class directly to get past this class's pause, which is
                    // skipped in float-window or background play, so the old stream always stops
                    // while parsing.
                    MaxVideoPlayerView.super.pause();
                    MaxVideoPlayerView.super.stop();
                    showParseView(0, null);
                }
            });
        } else {
            // Plays the intent URL without parsing and records it as currentUrl.
            postPlay(currentUrl = pendingPlayUrl);
        }
    }

    public boolean hasPlayerSettings(){
        return playerSettings != null;
    }

    public void setPlayerSettings(ParseVideoBean playerSettings, String url) {
        // Stored before setVideoUrl, so the onPlayerInit of the new playback applies it.
        this.playerSettings = playerSettings;
        setVideoUrl(url);
    }

    @Override
    protected void onPlayerInit(String url) {
        super.onPlayerInit(url);

        getCorePlayer().setSpeed(PlayerSettingManager.getInstance().getPlaySpeed());

        // Per-video settings are written into PlayerSettingManager first; the core player then
        // reads the manager's values, so these override the saved ones.
        if (playerSettings != null) {
            PlayerSettingManager.getInstance().setAspectRatio(playerSettings.getFitMode(), false);
            PlayerSettingManager.getInstance().setMirrorMode(playerSettings.getMirrorMode(), false);
            PlayerSettingManager.getInstance().setPlayCore(playerSettings.getPlayCoreType(), false);
        }

        int r = PlayerSettingManager.getInstance().getAspectRatio();
        getCorePlayer().setAspectRatio( r);
        int m = PlayerSettingManager.getInstance().getMirrorMode();
        getCorePlayer().setMirrorMode( m);
        int c = PlayerSettingManager.getInstance().getPlayCore();
        getCorePlayer().setPlayCore( c);
    }

    @Override
    public void startPlay() {
        started = true;
        super.startPlay();
    }

    public void setOnPlayerListener(ParseRetryCallback callback) {
        this.parseCallback = callback;
    }

    public void onParseRetry() {
        if (parseCallback != null) {
            parseCallback.onReload();
        }
    }
}
