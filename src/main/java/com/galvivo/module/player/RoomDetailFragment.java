/*
 * Runs the player screen of a shared watching room: it takes a video player view, loads a drama's
 * details, resolves each episode's play address and keeps playback in step with other room members
 * over a chat socket. Control flows from a successful bind event to fetchRoomInfo and
 * handleRoomInfo, then to loadVideoData. That leads to a local cache lookup, a network detail
 * request, updateMovieInfoBeforeLoad and finally startPlayback, whose resolved result starts the
 * player once it reports ready. The room creator reports play state on every progress tick and
 * user action, while audience members apply progress from "video_control" socket messages,
 * buffering them in the pending fields until the duration is known. Menus, dialogs and socket
 * messages reach the fragment as EventBus events, and all of them share drama, currentVideo and
 * the player. setPlayerView must run before most methods, which read videoPlayer.
 */
package com.galvivo.module.player;

import ads.MaxAdsManager;

import app.utils.CollectionUtils;

import app.utils.JsonUtils;

import app.utils.TimeFormatter;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.dandanaixc.android.R;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.LiveDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieRoomInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.exception.BaseException;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.player.PlayerEventAdapter;
import com.galvivo.module.room.detail.RoomDetailChatLayout;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.PlayerEventListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.user.UserProvider;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PlayerPopupMenu;
import com.galvivo.views.PlayerSelectorDialog;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.SourceSelectDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.galvivo.views.widgets.drawer.DrawerView;

import app.utils.ConfigManager;

import app.log.AppLogger;

import com.galvivo.player.list_video.FloatManager;

import app.parse.ParseVideoBean;

import app.view.DrawerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.galvivo.module.room.RoomSessionManager;

import com.galvivo.plugin.provider.ServiceLocator;

import app.skin.BackgroundDrawables;
import app.parse.DramaParser;
import app.parse.DramaTitles;
import app.parse.FirstVideoFinder;
import app.parse.VideoResolveCallback;
import app.parse.VideoUrlResolver;

import app.player2.PlayerSettingManager;

import danmu.DanmuConfig;

import app.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

import app.events.CommerBindEvent;
import app.events.SyncEpisodeEvent;

import com.galvivo.module.room.ChatSocketManager;

import danmu.DanmuMarker;

import app.store.WatchStateStore;

import app.events.BindOverEvent;
import app.events.BindResultEvent;
import app.events.CommentEvent;
import app.events.EpisodeSelectedEvent;
import app.events.MoreEpisodeEvent;
import app.events.PlayerActionEvent;
import app.events.PlayerSourceSelectedEvent;
import app.events.UserEvent;
import app.events.UserExitEvent;

import app.playrecord.PlayRecordManager;

import app.net.ApiCallback;
import app.net.ApiCodeUtil;
import app.net.RxSchedulers;

import net.dorvevan.ApiClient;

import thread.util.BackgroundExecutor;

import thread.util.BackgroundExecutor2;

/**
 * Acts as its own player status and player listener, set in setPlayerView, and as an EventBus
 * subscriber between onViewCreated and onDetach or onDestroy; the Subscribe methods run on the
 * main thread.
 */
public class RoomDetailFragment extends BasePlayerFragment {

    public static String TAG = "RoomDetailFragment";
    /**
     * Holds the callback of the latest URL resolution; startPlayback clears it before assigning a
     * new one and onDestroy drops it.
     */
    private VideoResolveCallback resolveCallback;
    /**
     * Each new detail request or URL resolution cancels the subscription stored here before
     * starting, so only the newest of each kind stays live; onPause also cancels both when the
     * activity is finishing.
     */
    private Subscription requestSubscription, resolveSubscription;

    //布局视图
    RoomViews viewHolder;
    //影片ID
    int movieId = -1;
    //影片数据
    private DramaBean drama;
    //播放视频的信息
    private DramaVideosBean currentVideo;
    /**
     * Loaded lazily by isDanmuSource; while the config key yields null it stays null and the
     * lookup is tried again on the next call.
     */
    private DanmuNetConfig danmuConfig;
    //封面图
    String coverUrl;

    /**
     * Null until setPlayerView and again after onDestroy, which is why most methods start with a
     * null check.
     */
    private MaxVideoPlayerView videoPlayer;
    /**
     * Kept from setExtraView; onResume reads its top bar directly, so it must be set before the
     * fragment resumes.
     */
    private PlayerExtraView playerExtraView;
    /**
     * Created in handleRoomInfo for audience members and cancelled in onDestroy.
     */
    private Timer bindTimer;
    /**
     * This button and the two below are looked up on the player in bindViews, which runs again
     * after every screen change so they refer to the views of the current controller.
     */
    private FeedbackTextButton feedbackButton;
    private TextView changeSourceButton, retryButton;
    //房间详情
    private ChatRoomProto.ChatRoomVO roomInfo;

    private PlayerControllerLayoutForLandscape landscapeController;
    private PlayerControllerLayoutForPortrait portraitController;


    /**
     * Set to false, together with userListEmpty, when the creator's room reports an empty user
     * list.
     */
    private boolean hasUsers = true;
    private boolean autoPlayEnabled = true;
    /**
     * Set by a SyncEpisodeEvent; the next accepted "video_control" message then applies its
     * progress even when this client has already synced once, and clears the flag.
     */
    private boolean needSync;
    /**
     * Set to true in handleRoomInfo for audience members and only logged when video_control
     * messages arrive.
     */
    private boolean commerFirstBind = true;
    private boolean userListEmpty = false;

    /**
     * One timer serves the heartbeat for the fragment's lifetime; startHeartbeat reuses it and
     * onDestroy cancels it.
     */
    private Timer heartbeatTimer;

    /**
     * Controller callbacks: the creator reports pause, resume and seek state to the room through
     * the socket, while audience members are stopped early in the seek and full-screen handlers.
     */
    public PlayerEventAdapter controlListener = new PlayerEventAdapter() {


        @Override
        public boolean onPauseClick(View view) {
            // Passing 0 makes reportPlayStatus substitute the player's current position.
            RoomDetailFragment.this.reportPlayStatus(false, 0L);
            // getActivity and getResources need the fragment attached, so the ad scene is only
            // shown while added.
            if (RoomDetailFragment.this.isAdded()) {
                MaxAdsManager.getInstance().loadOrShowPlayPauseScene(
                        RoomDetailFragment.this.getActivity(),
                        RoomDetailFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                );
            }
            return false;
        }

        @Override
        public boolean onProgressChanged(View view, int fromUser, float position) {
            // Audience members never report seeks, so only the creator drives progress for the
            // room.
            if (RoomSessionManager.getInstance().isAudience()) return true;
            PlayerControllerImpl controller = (PlayerControllerImpl) videoPlayer.controller;
            // position is a fraction of the track: with duration 1200 and position 0.25 the
            // progress is 300, which is multiplied by 1000 before formatting for the log.
            long progress = (long) (controller.duration * position);
            String result = TimeFormatter.formatTime((int) (progress * 1000));
            EngineerFileLog.log(TAG, "onViewProgressChanged---- progress=" + result);
            // A seek to position 0 yields progress 0, which reportPlayStatus replaces with the
            // player's current position.
            RoomDetailFragment.this.reportPlayStatus(RoomDetailFragment.this.isPlaying(), progress);
            return true;
        }

        @Override
        public boolean onCastClicked(View view) {
            EngineerFileLog.log(TAG, "onViewCastClicked----");
            return false;
        }

        @Override
        public boolean onResumeClick(View view) {
            RoomDetailFragment.this.reportPlayStatus(true, 0);
            return super.onResumeClick(view);
        }

        @Override
        public boolean onFullScreenClicked(View view) {
            // Audience members return before the ad scene and the base full-screen handling run.
            if(RoomSessionManager.getInstance().isAudience())return true;
            // The pause ad scene is offered unless the core player status equals 4.
            if (videoPlayer.getCorePlayer().getCurrentStatus() != 4) {
                MaxAdsManager.getInstance().loadOrShowPlayPauseScene(RoomDetailFragment.this.getActivity(), RoomDetailFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return super.onFullScreenClicked(view);
        }

        @Override
        public void onProgressUpdate(float progress) {
            super.onProgressUpdate(progress);
            // Progress ticks can still arrive after onDestroy has cleared the player.
            if (videoPlayer == null) {
                return;
            }
            try {
                // Keeps the episode's current time equal to the live position on every tick.
                if (currentVideo != null && videoPlayer.getPlayerAdapter() != null) {
                    currentVideo.setCurTime(videoPlayer.getPlayerAdapter().getCurrentPlayPosition());
                }
                // With skip-tail set, the episode ends early once the position plus the skip
                // length reaches the duration: duration 2700, skip 90 and position 2610 gives 2610
                // + 90 = 2700, so playback stops and the room is told it paused.
                if (PlayerSettingManager.getInstance().getSkipTail() > 0) {
                    if (videoPlayer.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettingManager.getInstance().getSkipTail() >= videoPlayer.getPlayerAdapter().getCurrentPlayDuration()) {
                        videoPlayer.stop();
                        reportPlayStatus(false, 0);
                        showTip("正在为您跳过片尾，开始下一集");
                    }
                } else if (progress >= 0.9995f) {
                    videoPlayer.stop();
                    reportPlayStatus(false, 0);
                    showTip("开始播放下一集");
                }
                // The creator broadcasts position and play state on every tick with the last flag
                // false, while reportPlayStatus sends true for user actions.
                if (!RoomSessionManager.getInstance().isAudience()) {
                    ChatSocketManager.getInstance().sendPlayStatus(RoomDetailFragment.this.getContext(), movieId, videoPlayer.getPlayerAdapter().getCurrentPlayPosition(), RoomDetailFragment.this.isPlaying(), false);
                } else if (pendingProgress > 0L) {
                    // The flag is copied first because applyProgressSync resets every pending
                    // field to -1 before returning.
                    int flag = pendingPauseFlag;
                    applyProgressSync(pendingPauseFlag, pendingAdjust, pendingProgress);
                    if (flag == 1) {
                        Log.d(TAG, "处理 tempPlayFlag ......... ");
                        ((PlayerControllerImpl) videoPlayer.controller).togglePlayPause(null, 1);
                    }
                }
                // Any exception inside the tick is swallowed so one failing read does not stop
                // later progress handling.
                EngineerFileLog.log("updateProgress", "pro--1111--" + progress);
            } catch (Exception ignored) {
            }

        }

        @Override
        public void onSpeedUpPressed(View view, boolean fullScreen) {
            EngineerFileLog.log(TAG, "onSpeedUpPressed---- isSpedUp=" + fullScreen);
        }

        @Override
        public void onSpeedChanged(int oldSpeed) {
        }
    };

    /**
     * Mirrors whether the complete view is shown, so onStatusChanged only toggles it when the
     * state actually changes.
     */
    private boolean completed = false;

    //最近一次同步收到的调整时间
    private long lastPlayTime = -1;

    //记录最近一次改动进度前端的进度
    private long videoProgress = -1;

    // 待应用的播放进度同步
    private long pendingProgress = -1;
    /**
     * Together with pendingProgress and pendingPauseFlag, -1 means no buffered sync;
     * onVideoInfoEvent fills them while the duration is unknown and applyProgressSync clears them.
     */
    private long pendingAdjust = -1;
    private int pendingPauseFlag = -1;
    /**
     * Receives the progress of a video_control message that arrives while the controller duration
     * is still zero or below.
     */
    private int cachedProgress;
    /**
     * The repeating heartbeat job; any previous task is cancelled before startHeartbeat replaces
     * it, and onDestroy cancels it.
     */
    private TimerTask heartbeatTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.room_detail_player;
    }

    @Override
    protected void initViews() {
        // The view holder must exist before applySkinStyle runs, because that method does nothing
        // while viewHolder is null.
        viewHolder = new RoomViews(this, getRootView());
        viewHolder.stateLayout.setProgressFadeOutEnable(true);
        // startHeartbeat calls requireActivity, so initViews must run while the fragment is
        // attached.
        startHeartbeat();
        applySkinStyle();
    }

    @Override
    public void setPlayerView(MaxVideoPlayerView videoPlayer) {
        EngineerFileLog.log(TAG, "setupPlayer-----new");
        this.videoPlayer = videoPlayer;
        // Mode 0 matches no branch in setupControllerForScreen, so the player keeps its current
        // controller here.
        setupControllerForScreen(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (this.videoPlayer != null) {
            // bindViews reads views from the player, so it only runs once a non-null player is
            // stored.
            bindViews();
            videoPlayer.setSpeedPlayEnable(false);
            videoPlayer.setOnPlayerStatusListener(this);
            videoPlayer.setOnControllerListener(controlListener);
            videoPlayer.setOnPlayerListener(this);
            EngineerFileLog.log(TAG, "setupPlayer---ks");
        }
    }

    @Override
    public void setExtraView(PlayerExtraView extraView) {
        // A null extra view is ignored and the previous one is kept.
        if (extraView == null) return;
        this.playerExtraView = extraView;
    }

    @Override
    public void loadDrama(int movieId, String coverUrl) {
        this.movieId = movieId;
        // The socket manager keeps the movie id as a string, and loadVideoData updates it the same
        // way.
        ChatSocketManager.getInstance().movieId = String.valueOf(this.movieId);
        this.coverUrl = coverUrl;
        RoomSessionManager.getInstance().roomState = ("1");
    }

    private void fixEmptyPaths(DramaBean bean) {
        // Afterwards every video and download of the bean has a non-empty path; switchVideo and
        // collectMatchingSourcePaths call equals on these paths.
        CollectionUtils.forEach(bean.getVideos(), RoomDetailFragment::ensureValidPath);
        CollectionUtils.forEach(bean.getDownloads(), RoomDetailFragment::ensureValidDownloadPath);
    }

    /**
     * Gives an empty or null path the placeholder value; the download variant below does the same
     * thing for the download list.
     */
    private static void ensureValidPath(DramaVideosBean video) {
        if (TextUtils.isEmpty(video.getPath())) {
            video.setPath("http://");
        }
    }

    private static void ensureValidDownloadPath(DramaVideosBean video) {
        if (TextUtils.isEmpty(video.getPath())) {
            video.setPath("http://");
        }
    }

    /**
     * Returns true only when the danmu config exists, has a play group and that group contains the
     * source; every other case is false.
     */
    private boolean isDanmuSource(String source) {
        if (danmuConfig == null) {
            danmuConfig = ConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            ArrayList<String> layouts = danmuConfig.getPlayGroup();
            if (layouts != null) {
                return layouts.contains(source);
            }

        }
        return false;
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return currentVideo;
    }


    @Override
    public BaseVideoPlayerView getPlayerView() {
        return videoPlayer;
    }


    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (videoPlayer == null) return;
        if (landscapeController != null) landscapeController.releaseDanmu();
        if (portraitController != null) portraitController.releaseDanmu();

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setupControllerForScreen(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllerMovieInfo();
            if (playerExtraView != null) playerExtraView.setBackButtonVisibly(false);
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            setupControllerForScreen(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllerMovieInfo();
            if (playerExtraView != null) playerExtraView.setBackButtonVisibly(false);
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            setupControllerForScreen(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (playerExtraView != null) playerExtraView.setBackButtonVisibly(true);
        }

        // Buttons are looked up again so the fields and click listeners refer to views found after
        // the controller change.
        bindViews();
    }

    /**
     * Each full-screen controller is built once and cached, and its role setup is fixed at that
     * point: audience members get extra controls hidden and seeking disabled, while the creator
     * gets side or secondary controls hidden. Any mode other than 4 leaves the player unchanged.
     */
    private void setupControllerForScreen(int playerScreenMode, ScreenType screenType) {
        if (videoPlayer == null) return;
        if (playerScreenMode == 4) {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                    if(RoomSessionManager.getInstance().isAudience()){
                        landscapeController.hideExtraControls();
                        landscapeController.views.progressBar.setEnableSeek(false);
                    }else {
                        landscapeController.hideSideControls();
                    }
                }
                videoPlayer.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                    if(RoomSessionManager.getInstance().isAudience()){
                        portraitController.hideExtraControls();
                        portraitController.views.progressBar.setEnableSeek(false);
                    }else {
                        portraitController.hideSecondaryControls();
                    }
                }
                videoPlayer.setCustomController(portraitController);
            }
        }
    }


    /**
     * Only the sizes of the two source lists are compared: no old drama counts as changed, no new
     * drama as unchanged, and 3 sources against 3 sources as unchanged whatever their contents.
     * Any exception, such as a null list, counts as changed.
     */
    private boolean isVideoSourceChanged(DramaBean drama, DramaBean dramaBean) {
        try {
            if (drama == null) return true;
            if (dramaBean == null) return false;
            if (drama.getVideoSourceData().size() == dramaBean.getVideoSourceData().size()) return false;
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Resets both controllers' displayed progress to zero after giving them the current drama and
     * episode.
     */
    private void updateControllerMovieInfo() {
        Log.e(TAG, "updateControllerMovieInfo:" + currentVideo);
        if (landscapeController != null) {
            landscapeController.setDramaInfo(drama, currentVideo);
            landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null) {
            portraitController.setDramaInfo(drama, currentVideo);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * Gathers at most one path from each danmu-enabled source. Within a source the list is scanned
     * in order, and the first video that matches stops the scan. A same-path match is inserted at
     * index 0, while a same-episode match is appended. If a same-episode entry comes before the
     * same-path entry in a source, the episode match wins for that source. drama must be non-null.
     */
    private ArrayList<String> collectMatchingSourcePaths(DramaVideosBean findVideo) {
        ArrayList<String> sourcePath = new ArrayList<>();
        ArrayList<VideoSourceData> videoSourceDataList = drama.getVideoSourceData();
        if (videoSourceDataList != null && !videoSourceDataList.isEmpty()) {
            for (VideoSourceData sourceData : videoSourceDataList) {
                if (sourceData == null || !isDanmuSource(sourceData.getSource())) {
                    continue;
                }
                ArrayList<DramaVideosBean> videoList = sourceData.getVideoList();
                if (videoList != null) {
                    for (DramaVideosBean video : videoList) {
                        // 同一路径排在最前，否则取同一集
                        if (findVideo.getPath().equals(video.getPath())) {
                            sourcePath.add(0, video.getPath());
                            break;
                        }
                        if (findVideo.getEpisode() == video.getEpisode()) {
                            sourcePath.add(video.getPath());
                            break;
                        }
                    }
                }
            }
        }
        return sourcePath;
    }

    /**
     * Asks the player to retry parsing and records the retry against the drama's name, so drama
     * must be loaded.
     */
    private void onRetryClicked(View ignored) {
        videoPlayer.onParseRetry();
        EventTracker.INSTANCE.trackPlay("播放重试", drama.getName());
    }

    /**
     * Runs after a successful resolution. It refreshes the danmu config, hides the complete view,
     * pauses and sets headers. It then installs a listener that starts playback once the player
     * reports ready, before handing over the play URL.
     */
    private void applyParseResult(ParseVideoBean result) {
        if (videoPlayer != null && currentVideo != null) {
            this.updateDanmuConfig(currentVideo);
            PlayerExtraView.showCompleteView(playerExtraView, false);
            videoPlayer.pause();
            videoPlayer.setPlayerHeaders(result.headers);
            videoPlayer.setPlayerListener(new PlayerEventListener() {

                @Override
                public void onPlayerReady(String s) {
                    RoomDetailFragment.this.onPlayEvent();
                }
            });
            Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
            Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + result.getPlayUrl());
            // An empty resolved URL falls back to the episode's raw path, so an unresolved source
            // is still passed to the player.
            videoPlayer.setPlayerSettings(result, !TextUtils.isEmpty(result.getPlayUrl()) ? result.getPlayUrl() : currentVideo.getPath());
            Log.d("lxcaa", "playCurrentVideo ......... ");
        }
    }

    /**
     * A choice in the dialog is posted as a PlayerSourceSelectedEvent of type 4, which makes
     * onPlayerSourceSelectedEvent also update the source list and the more-episode card.
     */
    private void onChangeSourceClicked(View v) {
        SourceSelectDialog dialog = new SourceSelectDialog(getContext());
        dialog.setData(drama, currentVideo);
        dialog.setSelectionListener(new PlayerSelectorDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(PlayerSelectorDialog.PlayerItem item) {
                EventBus.getDefault().post(new PlayerSourceSelectedEvent(item.position, 4));
            }
        });
        dialog.show();
        EventTracker.INSTANCE.trackPlay("换播放源", drama.getName());
    }

    private void reloadVideo() {
        videoPlayer.retry();
    }

    /**
     * Pauses before stopping; this does nothing without a player.
     */
    public void stopPlayback() {
        if (videoPlayer == null) {
            return;
        }
        pausePlayer();
        videoPlayer.stop();
    }

    public void pausePlayer() {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.pause();
    }

    public void playVideo(DramaVideosBean episode) {
        startPlayback(episode, 0L);
    }

    /**
     * Cancels any resolution in flight, makes the episode current and refreshes the UI before
     * resolving its address. On failure it schedules a player retry after delayMs: 0 from
     * playVideo, 2000 from onReload.
     */
    protected void startPlayback(DramaVideosBean episode, long delayMs) {
        if (episode == null) {
            return;
        }
        if (resolveSubscription != null) {
            resolveSubscription.cancel();
        }
        currentVideo = episode;
        // Cleared first so that, until resolve receives the new callback, the field never refers
        // to the previous episode's callback.
        resolveCallback = null;
        prepareForNewVideo();
        VideoUrlResolver.resolve(episode.getSource(), episode.getPath(), resolveCallback = new VideoResolveCallback() {
            @Override
            public void onResolved(ParseVideoBean parseResult) {
                BackgroundExecutor2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        RoomDetailFragment.this.applyParseResult(parseResult);
                    }
                });

            }

            @Override
            public void onFailed() {
                // The fragment may have been destroyed before the resolution failed.
                if (videoPlayer == null) {
                    return;
                }
                videoPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RoomDetailFragment.this.reloadVideo();
                    }
                }, delayMs);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                // Stored so the next startPlayback or a finishing onPause can cancel this
                // resolution.
                resolveSubscription = subscription;
            }
        });
    }

    /**
     * Reached from the onPlayerReady listener set in applyParseResult; the play event is only
     * tracked when the drama is known.
     */
    public void onPlayEvent() {
        if (videoPlayer == null) {
            return;
        }
        if (drama != null) {
            EventTracker.INSTANCE.trackPlay("播放事件", drama.getName());
        }
        videoPlayer.start();
    }

    /**
     * Reads drama.getId() and currentVideo.getSourceCn() without checks, so both must already be
     * set; startPlayback assigns currentVideo just before calling this.
     */
    public void prepareForNewVideo() {
        if (videoPlayer == null) {
            return;
        }
        // 更新界面数据 保证跟点击的视频同步，视频播放过程中切换换源UI也要同步更新
        updateVideoInfo(drama, currentVideo);
        updateControllerMovieInfo();
        PlayerSettingManager.getInstance().setVideoId(drama.getId() + "");
        PlayerSettingManager.getInstance().setSourceCn(currentVideo.getSourceCn(), currentVideo.getSource());
        //开始加载动画
        videoPlayer.getController().setLoadingState(false, 0);
        videoPlayer.getController().setLoadingVisibility(true);
        videoPlayer.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        videoPlayer.getController().resetProgress();
    }

    /**
     * Builds the title from the drama and episode, then resets the normal controller's progress
     * display.
     */
    public void updateVideoInfo(DramaBean drama, DramaVideosBean video) {
        Log.e(TAG, "updatVideoInfo:" + video);
        if (videoPlayer == null) return;

        String newVideoName = DramaTitles.getTitle(drama, video);
        videoPlayer.getNormalController().setVideoName(newVideoName);
        videoPlayer.getNormalController().updateProgress(0, 0, 0);
    }

    /**
     * The local copy shadows the field, so falling back to the drama's thumbnail never overwrites
     * the cover passed to loadDrama.
     */
    private void updateCoverBackground() {
        String coverUrl = this.coverUrl;

        if (TextUtils.isEmpty(coverUrl) && drama != null && drama.getCoverImage() != null) {
            coverUrl = drama.getCoverImage().getThumbnailPath();
        }
        Log.d(TAG, "updateCoverBackground:  coverUrl=" + coverUrl);
        if (videoPlayer != null && !TextUtils.isEmpty(coverUrl)) {
            videoPlayer.getNormalController().loadCoverImage(coverUrl);
        }
    }

    /**
     * Null bean or video returns early. Views are rebuilt only when isVideoSourceChanged says so,
     * which it checks against the old drama field before that field is replaced. Any Throwable,
     * including the BaseException thrown for a drama with no videos, is logged and swallowed.
     */
    private void updateMovieInfoBeforeLoad(DramaBean bean, DramaVideosBean video, boolean resume) {
        try {
            if (bean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }

            if (video == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }
            if (isVideoSourceChanged(drama, bean)) {
                applyDramaToViews(bean, video);
            }
            drama = bean;
            currentVideo = video;
            if (resume) {
                playVideo(video);
            }
            // Shown on the success path only; the exception path leaves the state layout as it
            // was.
            viewHolder.stateLayout.showContent();
        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    /**
     * Binds the source list, cards and episode list from the bean. When the bean has no videos it
     * throws after binding the cards, skipping the feedback info and the scroll to the selected
     * episode.
     */
    private void applyDramaToViews(DramaBean bean, DramaVideosBean video) throws BaseException {
        viewHolder.sourceAdapter.setDrama(bean);
        viewHolder.sourceAdapter.setSelectedVideo(video);
        int currentIndex = viewHolder.sourceAdapter.getSelectedIndex();
        try {
            // The selected index minus 2 is requested as the scroll target, so index 5 scrolls to
            // 3; any exception from scrolling is printed and ignored.
            viewHolder.sourceRecyclerView.scrollToPosition(currentIndex - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.movieDetailCard.bindData(new CardItem(bean));
        viewHolder.movieInfoCard.bindData(new CardItem(bean));
        viewHolder.movieInfoCard.setVideoPath(video);
        VideoSourceData videoSourceData = viewHolder.sourceAdapter.getSelectedSource();
        viewHolder.episodeListLayout.setDrama(bean, currentIndex);
        viewHolder.episodeListLayout.setVideoItemSelect(video);
        if (videoSourceData != null) {
            viewHolder.episodeListLayout.setEpisodeCount(videoSourceData.getEpisodeCount(), bean);
        }
        viewHolder.movieTagCard.bindData(new CardItem(bean));
        if (bean.getVideos() == null || bean.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }
        this.feedbackButton.setFeedbackInfo(bean.getId(), bean.getName());
        viewHolder.episodeListLayout.scrollToSelected();
    }


    /**
     * Requests the current drama again with autoplay, the unknown-source name and episode 0; it
     * does nothing until a drama has been loaded.
     */
    private void retryLoad() {
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Read once into a local variable so the whole run uses one drama even if the
                // field changes meanwhile.
                DramaBean drama = RoomDetailFragment.this.drama;
                if (drama == null) {
                    return;
                }
                requestDramaDetail(drama.getId(), true, "未知源", 0);

            }
        });
    }

    /**
     * Caches the freshly loaded drama in the room session before applying it on the background
     * executor.
     */
    private void onDramaLoaded(DramaBean dramaBean, boolean needPlay, String vodFrom, int episode) {
        if (dramaBean == null) {
            return;
        }
        RoomSessionManager.getInstance().cacheDrama(dramaBean.getId(), dramaBean, true);
        BackgroundExecutor2.getInstance().execute(() -> applyDramaDetail(dramaBean, vodFrom, episode, needPlay));
    }

    /**
     * An episode already playing is kept. Otherwise the requested source and episode are used, and
     * failing that the first video of the drama. Any Throwable triggers retryLoad, which requests
     * the details again.
     */
    private void applyDramaDetail(DramaBean bean, String source, int episode, boolean autoPlay) {
        try {

            DramaVideosBean videosBean = currentVideo;
            if (videosBean == null) {
                videosBean = DramaParser.findVideo(bean, source, episode);
                if (videosBean == null) {
                    videosBean = FirstVideoFinder.findFirst(bean.getVideos());
                }
            }
            updateMovieInfoBeforeLoad(bean, videosBean, autoPlay);
            viewHolder.stateLayout.showContent();
        } catch (Throwable error) {
            retryLoad();
        }
    }


    /**
     * The detail lookup runs on a new thread; the progress argument is not read here.
     */
    public void loadVideoData(final int movieId, final String vodFrom, final int episode, long progress) {
        this.movieId = movieId;
        ChatSocketManager.getInstance().movieId = String.valueOf(this.movieId);
        EngineerFileLog.log(TAG, "bind processVideoData--showProgress--");
        // The task is kept in a field so onPause can reach it when the activity finishes.
        loadTask = () -> requestMovieDetail(movieId, vodFrom, episode);
        Thread thread = new Thread(loadTask);
        thread.start();

    }


    /**
     * Looks up a locally cached drama first. When one exists its sources are parsed without
     * re-parsing the source list, and the requested episode is looked up. Both results, possibly
     * null, go to loadMovie on the background executor.
     */
    private void requestMovieDetail(int movieId, String vodFrom, int episode) {
        DramaParser.loadLocal(movieId, (bean, videosBean, resume) -> {
            DramaBean drama = null;
            DramaVideosBean videoBean = null;
            if (bean != null) {
                drama = parseDramaSources(bean, false);
                videoBean = DramaParser.findVideo(drama, vodFrom, episode);
            }
            DramaBean dramaBean = drama;
            DramaVideosBean videosBeans = videoBean;
            BackgroundExecutor2.getInstance().execute(() -> loadMovie(dramaBean, videosBeans, movieId, vodFrom, episode));
            return null;
        });
    }

    /**
     * A cached drama with a real playable episode starts playback at once, and the network request
     * then refreshes details without autoplay. With no cache, or an episode without a path or of
     * the unknown source, the request itself autoplays.
     */
    private void loadMovie(DramaBean Bean, DramaVideosBean videosBean, int movieId, String vodFrom, int episode) {
        Log.d(TAG, "loadMovie mDramaBean = " + Bean);
        if (Bean != null) {
            if (videosBean != null && !TextUtils.isEmpty(videosBean.getPath()) && !"未知源".equals(videosBean.getSource())) {
                updateMovieInfoBeforeLoad(Bean, videosBean, true);
                requestDramaDetail(movieId, false, vodFrom, episode);
            } else {
                requestDramaDetail(movieId, true, vodFrom, episode);
            }
        } else {
            requestDramaDetail(movieId, true, vodFrom, episode);
        }
    }


    private Runnable loadTask;

    @Override
    public void resetDrawers() {
        viewHolder.drawerView.reset();
        viewHolder.commentDrawer.reset();
        viewHolder.episodeDrawer.reset();
    }


    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {

        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }
        if (viewHolder.drawerContainer.getVisibility() == View.VISIBLE) {
            if (viewHolder.drawerView.getState() == DrawerView.STATE.UP) {
                // The container is hidden only after the close animation finishes, so the drawer
                // stays visible while it slides away.
                viewHolder.drawerView.close(new DrawerListener() {

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        viewHolder.drawerContainer.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            if (viewHolder.commentDrawer.getState() == DrawerView.STATE.UP) {

                viewHolder.commentDrawer.close(new DrawerListener() {

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        viewHolder.drawerContainer.setVisibility(View.GONE);
                    }
                });
                return true;
            }

            if (viewHolder.episodeDrawer.getState() == DrawerView.STATE.UP) {

                viewHolder.episodeDrawer.close(new DrawerListener() {

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        viewHolder.drawerContainer.setVisibility(View.GONE);
                    }
                });
                return true;
            }

        }

        if (videoPlayer != null && videoPlayer.getController().getOrientation() == 0) {
            videoPlayer.getPlayerAdapter().onBackClicked(null);
            return true;
        }
        return false;
    }

    @Override
    public void onReload() {
        if (currentVideo != null) {
            startPlayback(currentVideo, 2000L);
        }
    }


    /**
     * Applies the skin's page background to the state layout and refreshes the chat layout's
     * colours; it does nothing before initViews creates the view holder.
     */
    private void applySkinStyle() {
        if (viewHolder != null) {
            //皮肤适配
            BackgroundDrawables.applyPageBackground(viewHolder.stateLayout, R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color, R.id.skin_default_page_bg_gradient_direction, R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end);
            viewHolder.chatLayout.refreshSkinColor();
        }
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applySkinStyle();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here and in onDestroy ends event delivery on whichever of the two runs
        // first.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens once the view exists, because the handlers read viewHolder.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");

        // Timers and the heartbeat task are cancelled before the player is destroyed, so no later
        // tick reaches the socket or player.
        EventBus.getDefault().unregister(this);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (bindTimer != null) {
            bindTimer.cancel();
            bindTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }


        // Must run before the player field is cleared, because stopPlayback returns early when the
        // player is null.
        stopPlayback();
        if (videoPlayer != null) {
            videoPlayer.destroy();
            videoPlayer = null;
        }
        if (resolveCallback != null) {
            resolveCallback = null;
        }
        FloatManager.getInstance().dismiss();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BindResultEvent event) {
        // Only the string code "200" counts as a successful bind and leads on to loading the room;
        // any other code closes the activity and shows the server message.
        if (event.result.getCode().equals("200")) {
            fetchRoomInfo();
        } else {
            requireActivity().finish();
            ToastUtils.getInstance().showMessage(event.result.getMessage());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        // Opening shows the container and binds the more-episode card to the current drama and
        // episode; closing hides the container once the drawer has shut.
        if (event.show) {
            viewHolder.drawerContainer.setVisibility(View.VISIBLE);
            viewHolder.moreEpisodeCard.bindData(new CardItem(drama));
            viewHolder.moreEpisodeCard.selectVideo(getCurrentVideo());
            viewHolder.episodeDrawer.open(null);
        } else {
            viewHolder.episodeDrawer.close(new DrawerListener() {

                @Override
                public void onDrawerClosed(View drawerView) {
                    viewHolder.drawerContainer.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * The choice is sent to the room before switching locally. Types 1 to 4 also move the episode
     * list's selection and scroll to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(EpisodeSelectedEvent event) {
        DramaVideosBean selectVideos = event.video;
        if (selectVideos == null) return;
        Log.d(TAG, "面板选集选择事件=" + selectVideos.getSourceCn() + "--" + selectVideos.getTitleOld());
        ChatSocketManager.getInstance().sendSourceSelected(getContext(), selectVideos.getSource(), selectVideos.getEpisode());
        switchVideo(selectVideos);
        int actoin = event.getType();
        if (actoin == 1 || actoin == 2 || actoin == 3 || actoin == 4) {
            viewHolder.episodeListLayout.setVideoItemSelect(selectVideos);
            viewHolder.episodeListLayout.scrollToSelected();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(PlayerSourceSelectedEvent event) {
        // The position is read from the episode list, and an unknown position yields null and ends
        // the handler.
        DramaVideosBean selectVideos = viewHolder.episodeListLayout.getVideoAt(event.position);
        if (selectVideos == null) return;
        ChatSocketManager.getInstance().sendSourceSelected(getContext(), selectVideos.getSource(), selectVideos.getEpisode());
        Log.d(TAG, "面板播放源选择事件=" + selectVideos.getSourceCn() + "--" + selectVideos.getTitleOld());
        switchVideo(selectVideos);
        int actoin = event.getType();
        // Only types 1, 3 and 4 update the source list and the more-episode card; the source
        // dialog posts type 4.
        if (actoin == 1 || actoin == 3 || actoin == 4) {
            viewHolder.sourceAdapter.setSelectedVideo(selectVideos);
            viewHolder.moreEpisodeCard.onVideoChanged(selectVideos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(PlayerActionEvent event) {
        // Action codes 0 and 1 open the episode and source dialogs and read currentVideo without a
        // null check. 2 opens speed, 4 the extra menu, 5 the next episode, 6 skip head and tail,
        // and 7 the danmu settings. Other codes are ignored.
        switch (event.action) {
            case 0:
                Log.d(TAG, "全屏选集弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeMenuListDialog.show(getFragmentManager(), drama, currentVideo);
                break;
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeSourceMenuListDialog.show(getFragmentManager(), drama, currentVideo);
                break;
            case 2:
                PlaySpeedMenuDialog.show(getFragmentManager());
                break;
            case 4:
                showExtraMenu();
                break;
            case 5:
                playNextEpisode();
                break;
            case 6:
                SkipHeadTailMenuListDialog.show(getFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.show(getFragmentManager());
                break;
            default:
                break;
        }
    }

    /**
     * Finds the current episode by equals in the drama's video list and posts a selection event
     * for the next one. With 10 videos and the current one at index 9, next is 10, which is not
     * below 10, so index 0 is posted. An episode not in the list posts nothing.
     */
    private void playNextEpisode() {
        if (drama != null && currentVideo != null) {
            List<DramaVideosBean> videos = drama.getVideos();
            if (videos != null) {
                for (int i = 0; i < videos.size(); i++) {
                    if (currentVideo.equals(videos.get(i))) {
                        int next = i + 1;
                        // 最后一集之后回到第一集
                        DramaVideosBean nextVideo = next < videos.size() ? videos.get(next) : videos.get(0);
                        EventBus.getDefault().post(new EpisodeSelectedEvent(nextVideo));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Selecting the episode whose path is already playing does nothing. Otherwise the player is
     * stopped and reset before the new episode starts, so no old stream keeps playing during
     * resolution. videosBean and its path must be non-null.
     */
    private void switchVideo(DramaVideosBean videosBean) {
        if (videoPlayer == null) return;
        if (currentVideo != null && videosBean.getPath().equals(currentVideo.getPath())) {
            return;
        }
        videoPlayer.stop();
        videoPlayer.reset();
        viewHolder.movieInfoCard.setVideoPath(videosBean);
        currentVideo = videosBean;
        playVideo(currentVideo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the extra view's back view is GONE; the extra view must
        // already be set.
        if (playerExtraView.topBar.backView.getVisibility() == View.GONE && videoPlayer != null) {
            videoPlayer.resume(); //恢复视频播放
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause(); //暂停视频播放
        }
        // Pending work is cancelled only when the activity is finishing, so an ordinary pause
        // keeps loading alive for the return.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (requestSubscription != null) {
                requestSubscription.cancel();
            }
            if (resolveSubscription != null) {
                resolveSubscription.cancel();
            }
            if (loadTask != null) {
                Log.d(TAG, "loadMovie removeTask = ");
                BackgroundExecutor.getInstance().remove(loadTask);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pause(); //暂停视频播放
        }
    }

    @Override
    public void onStatusChanged(int playerState, Object playerAdapter) {
        if (videoPlayer == null) return;
        if (playerState == -1) {
            EventTracker.INSTANCE.trackPlaySource(currentVideo);
        }
        Logger.debug("onPlayerStatusChanged status=" + playerState);
        if (!videoPlayer.isSwitchingScreen() && completed != (playerState == 4)) {
            completed = (playerState == 4);
            PlayerExtraView.showCompleteView(playerExtraView, completed);
        }
    }

    /**
     * False without a player; otherwise the underlying player's own state.
     */
    public boolean isPlaying() {
        if (videoPlayer == null) {
            return false;
        }
        return videoPlayer.getPlayer().isPlaying();
    }

    /**
     * Zero progress means "use the player's current position", so callers pass 0 when they have no
     * explicit value. The player must exist and the fragment must be attached, because of
     * requireActivity.
     */
    private void reportPlayStatus(boolean playing, long progress) {
        long newProgress = progress;
        if (progress == 0) {
            newProgress = videoPlayer.getPlayerAdapter().getCurrentPlayPosition();
        }
        ChatSocketManager.getInstance().sendPlayStatus(requireActivity(), movieId, newProgress, playing, true);
    }

    private void startHeartbeat() {
        // Caches the session's room info before starting the heartbeat.
        roomInfo = RoomSessionManager.getInstance().roomInfo;
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        // Each run checks the push connection and logs it, replies with a pong and sends a room
        // heartbeat. requireActivity throws if the fragment is detached, so the task must be
        // cancelled first, as onDestroy does.
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                boolean connected = CIMPushManager.isConnected(requireActivity());
                EngineerFileLog.log(TAG, "重连定时任务 发送心跳包 .... state=" + connected);
                CIMPushManager.pong(requireActivity());
                ChatSocketManager.getInstance().sendHeartbeat(getActivity());
            }
        };
        // The first run comes after 100 ms, then one every 500 ms, on the timer's own thread.
        heartbeatTimer.schedule(heartbeatTask, 100, 500);
        // The socket connection starts after the heartbeat is scheduled.
        ChatSocketManager.getInstance().connect(requireActivity());
    }


    /**
     * Only marks that a resync is needed; it is ignored until room info exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncRoom(SyncEpisodeEvent syncEvent) {
        if (syncEvent != null && RoomSessionManager.getInstance().roomInfo != null) {
            needSync = true;
        }
    }

    /**
     * The sticky event is removed first so it is not delivered again on the next registration.
     * videoPlayer.controller is read at once, so a player must be set.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoInfoEvent(CommentEvent commentEvent) {
        EventBus.getDefault().removeStickyEvent(CommentEvent.class);
        PlayerControllerImpl imp = (PlayerControllerImpl) videoPlayer.controller;
        JSONObject jsonObject = JsonUtils.parseObject(commentEvent.message.getExtra());
        boolean audience = RoomSessionManager.getInstance().isAudience();
        String uid = JsonUtils.getString(jsonObject, "uid");
        String videoAdjustTimeStr = JsonUtils.getString(jsonObject, "videoAdjustTime");
        String videoProgressStr = JsonUtils.getString(jsonObject, "videoProgress");
        String playSource = JsonUtils.getString(jsonObject, "playSource");
        String videoIdStr = JsonUtils.getString(jsonObject, "videoId");
        String videoEpisode = JsonUtils.getString(jsonObject, "videoNum");
        String roomId = JsonUtils.getString(jsonObject, "roomId");
        String pauseFlagStr = JsonUtils.getString(jsonObject, "pause");
        String userHeadImg = JsonUtils.getString(jsonObject, "userHeadImg");
        String forced = JsonUtils.getString(jsonObject, "updateProgress");

        int videoEpisodeInt = DramaParser.parseInt(videoEpisode);
        long videoProgressLong = DramaParser.parseLong(videoProgressStr);
        int pauseFlag = DramaParser.parseInt(pauseFlagStr);
        long uidLong = DramaParser.parseLong(uid);

        long videoAdjustTimeLong = DramaParser.parseLong(videoAdjustTimeStr);
        int updateFlag = DramaParser.parseInt(forced);

        Log.d(TAG, "videoProgressLong=" + videoProgressLong + " updateFlag=" + updateFlag + " pauseFlagStr=" + pauseFlagStr);

        AppLogger.log(TAG, "isAudience: " + audience);
        // Socket actions: "video_control" syncs episode, progress and play state. "newcomer"
        // announces a user and re-reports this client's state. "dissolve" closes the screen, and
        // "user_exit" forwards the leaving user.
        if (commentEvent.message.getAction().equals("video_control")) {
            AppLogger.log(TAG, "isCommerFirstBind:" + commerFirstBind);
            // The message is dropped only when it comes from a user other than the creator and
            // also names an episode other than the room's; a creator message, or one for the
            // room's episode, goes on.
            if (!String.valueOf(RoomSessionManager.getInstance().roomInfo.getCreatorId()).equals(uid) && !String.valueOf(RoomSessionManager.getInstance().roomInfo.getVideoNum()).equals(videoEpisode)) {

                return;
            }

            Log.d(TAG, " imp.mTotalTime=" + imp.duration);
            // A known duration lets the message act at once: a non-negative episode switches to
            // the matching video when one exists, and progress is applied on the first sync, on a
            // forced update flag of 1, or after a SyncEpisodeEvent.
            if (imp.duration > 0) {
                if (videoEpisodeInt >= 0) {
                    DramaVideosBean dramaVideosBean = DramaParser.findVideo(drama, playSource, videoEpisodeInt);
                    if (dramaVideosBean != null) {
                        switchVideo(dramaVideosBean);
                    }
                }
                Log.d("lxcaa", "处理进度 mVideoProgress=" + videoProgress + " updateFlag=" + updateFlag);
                if (videoProgress < 0 || updateFlag == 1 || needSync) {
                    needSync = false;
                    applyProgressSync(pauseFlag, videoAdjustTimeLong, videoProgressLong);
                }
            } else {
                // Without a duration the sync is buffered; onProgressUpdate applies it on a later
                // tick once pendingProgress is positive.
                pendingProgress = videoProgressLong;
                pendingAdjust = videoAdjustTimeLong;
                pendingPauseFlag = pauseFlag;

            }
            if (imp.duration <= 0) {
                cachedProgress = (int) videoProgressLong;
            }
            // Any non-negative pause flag is handed to the controller's toggle, even when the
            // progress itself was buffered.
            if (pauseFlag >= 0) {
                imp.togglePlayPause(null, pauseFlag);
            }
        } else if (commentEvent.message.getAction().equals("newcomer")) {
            UserProto.UserVO userVO = UserProto.UserVO.newBuilder()
                    .setUserId(uidLong)
                    .setUserHeadImg(userHeadImg)
                    .build();
            // Before posting, the newcomer is added to a new one-element list.
            ArrayList<UserProto.UserVO> users = new ArrayList<>();
            users.add(userVO);
            EventBus.getDefault().postSticky(new UserEvent(userVO));
            // Every member that receives the message reports its own state so the newcomer can
            // catch up.
            reportPlayStatus(isPlaying(), 0);
        } else if (commentEvent.message.getAction().equals("dissolve")) {
            AppLogger.log(TAG, "result--dissolve-");
            requireActivity().finish();
        } else if (commentEvent.message.getAction().equals("user_exit")) {
            AppLogger.log(TAG, "result--user_exit-");
            EventBus.getDefault().post(new UserExitEvent(uidLong));
        }
    }

    /**
     * Clears the buffered sync first, then computes the target position. When pauseFlag is 1,
     * whole seconds elapsed since adjustTime are added: a message stamped 10,000 ms ago with
     * progress 120 gives 130. The controller receives that position as a fraction of the duration,
     * so with duration 1300 it gets 0.1.
     */
    private void applyProgressSync(int pauseFlag, long adjustTime, long videoProgressLong) {
        pendingProgress = -1;
        pendingPauseFlag = -1;
        pendingAdjust = -1;
        Log.d(TAG, "处理进度 -- 1 pauseFlag=" + pauseFlag);
        lastPlayTime = adjustTime;
        if (pauseFlag == 1) {
            videoProgress = ((System.currentTimeMillis() - adjustTime) / 1000) + videoProgressLong;
        } else {
            videoProgress = videoProgressLong;
        }
        PlayerControllerImpl imp = (PlayerControllerImpl) videoPlayer.controller;
        float result = (float) videoProgress / imp.duration;
        Log.d(TAG, "处理进度 -- 1 result=" + result);
        imp.applyProgress(1, result);


    }

    /**
     * The drawers, chat and state layout come from the fragment's root view, while the info,
     * episode and tag cards and the source list come from the header of a MovieRoomDetailPager
     * created here.
     */
    static class RoomViews {
        //包装
        MovieRoomDetailPager headerPager;
        // 弹幕
        RoomDetailChatLayout chatLayout;
        // 影片详情描述
        MovieDetailCardImpl movieDetailCard;
        //介绍面板
        DrawerView drawerView;
        FrameLayout drawerContainer;
        StatefulLayout stateLayout;

        // 评论面板
        DrawerView commentDrawer;
        LiveDetailLayout commentDetailLayout;
        DrawerView episodeDrawer;
        MoreEpisodeCardImpl moreEpisodeCard;

        // 详情数据列表
        MovieRoomInfoCardImpl movieInfoCard;
        EpisodeListLayout episodeListLayout;
        MovieTagsCardImpl movieTagCard;
        RecyclerView sourceRecyclerView;
        PlayerSourceListAdapter sourceAdapter;
        RoomViews(BaseFragment fragment, View view) {
            chatLayout = view.findViewById(R.id.room_detail_chat_layout);
            movieDetailCard = view.findViewById(R.id.movie_detail_card);
            drawerView = view.findViewById(R.id.drawer_view);
            drawerContainer = view.findViewById(R.id.layout_drawer);
            stateLayout = view.findViewById(R.id.layout_content_state);
            commentDrawer = view.findViewById(R.id.drawer_comment_view);
            commentDetailLayout = view.findViewById(R.id.comment_detail_layout);
            episodeDrawer = view.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = view.findViewById(R.id.more_episode_card);
            headerPager = new MovieRoomDetailPager(fragment.getContext());
            movieInfoCard = (MovieRoomInfoCardImpl) headerPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeListLayout = (EpisodeListLayout) headerPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            movieTagCard = (MovieTagsCardImpl) headerPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecyclerView = headerPager.getHeaderLayout().findViewById(R.id.source_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getContext());
            // Sources are shown as a horizontal row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecyclerView.setLayoutManager(linearLayoutManager);
            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());
            sourceRecyclerView.setAdapter(sourceAdapter);
            EngineerFileLog.log(TAG, "mMovieCommentPager----222");

        }
    }

    /**
     * Mutates and returns the same bean: network results re-parse the source list, with exceptions
     * printed and ignored, and cached ones skip that step. Both then build the video tree and fill
     * empty paths.
     */
    private DramaBean parseDramaSources(DramaBean bean, boolean overwriteDefault) {
        if (overwriteDefault) {
            try {
                bean.parseVideoSource();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bean.parseVideoTree();
        // 选集及下载
        fixEmptyPaths(bean);
        return bean;
    }


    /**
     * The session's room id must be a numeric string, because Long.parseLong throws otherwise.
     */
    private void fetchRoomInfo() {
        PlayRecordManager.fetchRoom(
                getContext(),
                Long.parseLong(RoomSessionManager.getInstance().roomId),
                (success, result) -> handleRoomInfo(success, result)

        );
    }

    /**
     * Opens a popup menu anchored to the player.
     */
    private void showPlayCoreDialog(View view) {
        PlayerPopupMenu menu = new PlayerPopupMenu(requireContext());
        menu.setAnchorView(videoPlayer);
        menu.show();
    }

    /**
     * Looks up the feedback, change-source and retry buttons and wires them, plus the play-core
     * menu, on the current controller; the player must be set.
     */
    private void bindViews() {
        feedbackButton = (FeedbackTextButton) videoPlayer.findViewById(R.id.feed_back_btn);
        changeSourceButton = (TextView) videoPlayer.findViewById(R.id.btn_change_source);
        retryButton = (TextView) videoPlayer.findViewById(R.id.btn_retry);
        videoPlayer.findViewById(R.id.btn_change_play_core).setOnClickListener(this::showPlayCoreDialog);
        retryButton.setOnClickListener(this::onRetryClicked);
        changeSourceButton.setOnClickListener(this::onChangeSourceClicked);
    }

    /**
     * On success the room is stored in the session and a bind is sent. A viewer who is not the
     * creator gets seeking and extra controls disabled and posts CommerBindEvent(true); the
     * creator posts false. Both then load the room's video and post the creator and the listed
     * users as sticky events. A failed fetch does nothing.
     */
    private void handleRoomInfo(boolean success, ChatRoomProto.ChatRoomVO roomVo) {
        if (success) {
            RoomSessionManager.getInstance().roomInfo = roomVo;
            roomInfo = roomVo;
            Log.d(TAG, "视频播放进度：" + roomVo.getVideoProgress());
            RoomSessionManager.getInstance().roomInfo = roomInfo;
            PlayerControllerImpl imp = (PlayerControllerImpl) videoPlayer.controller;
            ChatSocketManager.getInstance().sendBind(getContext());
            // The creator check compares the room's creator id with the signed-in user's id; any
            // mismatch is treated as an audience member.
            if (roomVo.getCreatorId() != UserProvider.getInstance().getUser().getUserId()) {
                imp.views.progressBar.setEnableSeek(false);
                ((PlayerControllerImpl) videoPlayer.controller).hideExtraControls();
                viewHolder.headerPager.updateSourceVisibility();
                EngineerFileLog.log(TAG, "mMovieCommentPager----111" + Thread.currentThread().getName());
                EventBus.getDefault().post(new CommerBindEvent(true));
                commerFirstBind = true;

                EngineerFileLog.log(TAG, "isCommerFirstBind--5555--");
                bindTimer = new Timer();
            } else {
                if (roomVo.getUserListList().isEmpty()) {
                    hasUsers = false;
                    userListEmpty = true;
                }

                EventBus.getDefault().post(new CommerBindEvent(false));
            }
            ((PlayerControllerImpl) videoPlayer.controller).hideSecondaryControls();
            imp.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
            EventBus.getDefault().postSticky(new BindOverEvent());
            EngineerFileLog.log(TAG, "bind start----");
            EngineerFileLog.log(TAG, "result--mTotalTime-loadMovie----" + roomInfo.getPlaySource() + "----" + roomInfo.getVideoNum() + "----" + Long.parseLong(String.valueOf(roomInfo.getVideoProgress())));
            // The room's video id, play source, episode and progress start the same load path that
            // a fresh detail request uses.
            loadVideoData(Integer.parseInt(String.valueOf(roomInfo.getVideoId())), roomInfo.getPlaySource(), roomInfo.getVideoNum(), Long.parseLong(String.valueOf(roomInfo.getVideoProgress())));
            Log.d(TAG, "progress=" + roomInfo.getVideoProgress());
            UserProto.UserVO userVO = UserProto.UserVO.newBuilder()
                    .setUserId(roomVo.getCreatorId())
                    .setUserHeadImg(roomVo.getUserHeadImg())
                    .build();
            EventBus.getDefault().postSticky(new UserEvent(userVO));
            // Only users from the first group of the room's user list are announced.
            if (!roomVo.getUserListList().isEmpty()) {
                for (UserProto.UserVO user : roomVo.getUserListList().get(0).getUserList()) {

                    EventBus.getDefault().postSticky(new UserEvent(user));
                }
            }

        }
    }

    /**
     * Makes the episode current and resets its time to zero even without a danmu provider. With a
     * provider, the config gets the drama id, title, drama name, episode and matching danmu source
     * paths, is applied, and a marker event is posted. drama must be set.
     */
    private void updateDanmuConfig(DramaVideosBean videosBean) {
        currentVideo = videosBean;
        videosBean.setCurTime(0);
        IDanmuManagerProvider provider = (IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider != null) {
            DanmuConfig config = provider.getConfig();
            config.dramaId = videosBean.getDramaId();
            config.title = videosBean.getTitle();
            config.movieName = drama.getName();
            config.episode = videosBean.getEpisode();
            config.urls = this.collectMatchingSourcePaths(videosBean);
            config.apply();
            EventBus.getDefault().post(new DanmuMarker());
        }
    }

    /**
     * Tips appear only while the activity is alive and the episode list is visible; otherwise they
     * are dropped.
     */
    private void showTip(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (viewHolder.episodeListLayout.isListVisible()) {
            ToastUtils.show(msg);
        }

    }

    /**
     * Cancels the previous detail request, then fetches details by id. A failure retries only when
     * no drama is loaded or it has at most one video. Success parses the sources fully, applies
     * the drama and marks the movie as loaded. Code 500 shows an error toast, and other codes are
     * ignored.
     */
    private void requestDramaDetail(int id, boolean autoPlay, String vodFrom, int episode) {
        if (requestSubscription != null) {
            requestSubscription.cancel();
        }
        HashMap<String, String> segments = new HashMap<>();
        segments.put("id", String.valueOf(id));
        ApiClient.getInstance().getDramaDetail(segments).compose(RxSchedulers.applySchedulers()).subscribe(new ApiCallback<ApiResultProto.ApiResult>() {
            @Override
            public boolean onFailure(Throwable error) {
                error.printStackTrace();
                if (drama == null || drama.getVideos() == null || drama.getVideos().size() <= 1) {
                    RoomDetailFragment.this.retryLoad();
                }
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(ApiResultProto.ApiResult response) throws Throwable {
                // A null response is thrown out of onSuccess as a BaseException instead of being
                // applied.
                if (response == null) {
                    throw new BaseException("获取影片详情出错！");
                }
                if (ApiCodeUtil.isSuccess((int) response.getCode())) {
                    DramaBean dramaBean = DramaParser.parseDrama(response.getData());
                    dramaBean = parseDramaSources(dramaBean, true);
                    RoomDetailFragment.this.onDramaLoaded(dramaBean, autoPlay, vodFrom, episode);
                    WatchStateStore.setLoaded(RoomDetailFragment.this.movieId, true);
                } else if (response.getCode() == 500L) {
                    BackgroundExecutor2.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(R.string.error_get_detail);
                        }
                    });
                }
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                super.onSubscribe(subscription);
                // Kept after the base handling so the next request or a finishing onPause can
                // cancel it.
                RoomDetailFragment.this.requestSubscription = subscription;
            }
        });
    }


}
