package com.galvivo.module.player;

import app.utils.CollectionUtils;
import app.utils.JsonParser;
import app.utils.TimeFormatter;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.base.model.proto.ApiResultProto;
import com.dandanaixc.android.R;
import com.galvivo.TextDecoder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.player.PlayerEventAdapter;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.ScreenType;
import com.galvivo.player.PlayerEventListener;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DanmuCommentView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.SystemUiHelper;
import com.galvivo.views.ValueDecoder;
import com.galvivo.views.StringDecoder;
import com.galvivo.views.PlayerPopupMenu;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.PlayerSelectorDialog;
import com.galvivo.views.view_pager.PagerListLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.galvivo.views.SourceSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.store.DramaCache;
import app.utils.ConfigManager;
import danmu.DanmuConfig;
import app.events.DlnaEvent;
import com.galvivo.player.list_video.FloatManager;
import com.galvivo.download.DownloadHelper;
import app.parse.FirstVideoFinder;
import app.parse.DramaParser;
import app.parse.DramaTitles;
import app.skin.BackgroundDrawables;
import app.parse.VideoUrlResolver;
import app.parse.VideoResolveCallback;
import app.events.InputDanmuEvent;
import app.view.DrawerListener;
import app.log.Logger;
import danmu.DanmuMarker;
import app.parse.ParseVideoBean;
import app.playrecord.FavoriteStore;
import app.playrecord.PlayRecordManager;
import app.utils.ScreenOrientationHelper;
import com.galvivo.plugin.provider.ServiceLocator;
import app.player2.PlayerSettingManager;
import app.store.WatchStateStore;
import net.dorvevan.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

import app.events.CommentDetailEvent;
import app.events.CoverClickEvent;
import app.events.DramaDownloadEvent;
import app.events.MoreEpisodeEvent;
import app.events.MovieCloseEvent;
import app.events.MovieFreeEvent;
import app.events.EpisodeSelectedEvent;
import app.events.PlayerActionEvent;
import app.events.PlayerSourceSelectedEvent;
import app.events.PlayerSpeedSelectedEvent;
import app.events.ShowDanmuInputEvent;

import app.net.ApiCodeUtil;
import app.net.ApiCallback;
import app.net.RxSchedulers;

import thread.util.BackgroundExecutor2;
import thread.util.BackgroundExecutor2;

public class PlayerDetailFragment extends BasePlayerFragment {

    public static String TAG = "PlayerDetailFragment";
    PlayerViewHolder viewHolder;
    int dramaId = -1;
    // 当前正在播放的视频
    private DramaVideosBean video;
    // 用于选集
    private DramaBean drama;
    private MaxVideoPlayerView player;
    private boolean autoPlay = true;

    private PlayerControllerLayoutForPortrait portraitController;
    private PlayerControllerLayoutForLandscape landscapeController;

    private VideoResolveCallback playerCallback;
    private Subscription playUrlSubscription;
    private Subscription detailSubscription;

    private int seekPosition;
    private DramaVideosBean lastRequestedVideo;
    /**
     * -1 means no stored progress has been read yet.
     */
    private int savedProgress = -1;
    /**
     * Set on status 3 and cleared in onStop.
     */
    private boolean hasStarted;
    private boolean sourceChanged;
    private Runnable detailRunnable;
    String coverUrl;
    private PlayerExtraView playerExtraView;
    private boolean freeTimeTipShown = false;
    /**
     * Set by rotate and fullscreen clicks and cleared on exit from fullscreen. It stops onResume
     * from resuming playback.
     */
    private boolean userTouchingPlayer = false;

    private FeedbackTextButton feedbackButton;
    private TextView changeSourceButton;
    private TextView retryButton;

    public PlayerEventAdapter controllerListener = new PlayerEventAdapter() {
        @Override
        public boolean onFullScreenClick(View v) {
            userTouchingPlayer = true;
            if (isAdded()) {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                //切换横竖屏
                ScreenOrientationHelper.getInstance().switchOrientation(getActivity(), landscape);
            }
            return false;
        }

        @Override
        public boolean onControllerClick(View v) {
            return false;
        }

        @Override
        public void onViewToggled(View v, boolean playing) {
        }

        @Override
        public boolean onExitFullScreen(View v) {
            userTouchingPlayer = false;
            return super.onExitFullScreen(v);
        }

        @Override
        public boolean onRotateClick(View v) {
            userTouchingPlayer = true;
            // 播放完成(状态4)时不切换横竖屏
            if (isAdded() && getPlayerView().getCorePlayer().getCurrentStatus() != 4) {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                //切换横竖屏
                ScreenOrientationHelper.getInstance().switchOrientation(getActivity(), landscape);
            }
            return false;
        }

        @Override
        public void onProgressUpdate(float progress) {
            super.onProgressUpdate(progress);
            if (player == null) return;
            try {
                if (video != null && player.getPlayerAdapter() != null)
                    video.setCurTime(player.getPlayerAdapter().getCurrentPlayPosition());
                //跳过片尾和自动播放;
                if (PlayerSettingManager.getInstance().getSkipTail() > 0) {
                    // Tail skip fires once position plus the skip length reaches the duration.
                    // Example: skip 90 and duration 2700 trigger from position 2610 onward. stop()
                    // comes before onPlayEnd so the finished video does not keep reporting
                    // progress.
                    if (player.getPlayerAdapter().getCurrentPlayPosition()
                            + PlayerSettingManager.getInstance().getSkipTail() >= player.getPlayerAdapter().getCurrentPlayDuration()) {
                        player.stop();
                        showPlayTip("正在为您跳过片尾，开始下一集");
                        onPlayEnd();
                    }
                } else {
                    // Without tail skip, progress of at least 0.9995 counts as the end. That is
                    // the last 0.05% of the duration, for example the last 1.8 of 3600. A zero
                    // position is ignored so a fresh video cannot trigger it.
                    if (player.getPlayerAdapter().getCurrentPlayPosition() > 0) {
                        if (progress >= 0.9995f) {
                            player.stop();
                            showPlayTip("开始播放下一集");
                            onPlayEnd();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFreeTimeEnd(int freeTime) {
            if (player == null) {
                return;
            }
            // The free-time limit pauses playback and shows the view only once and only for dramas
            // that are not free. The flag is set either way, so later callbacks do nothing until
            // an unlock clears it.
            if (!freeTimeTipShown && !FreeVideoHelper.isFree(drama)) {
                player.pause();
                PlayerExtraView.showFreeTimeView(playerExtraView, 1, drama);
            }
            freeTimeTipShown = true;
        }


    };
    private boolean completed = false;
    private DanmuNetConfig danmuConfig;


    public void pausePlayerQuietly() {
        if (player == null) return;
        player.pause();
    }

    /**
     * The player itself is not stopped. The UI is reset to loading with the cover, and the current
     * drama and source are recorded in the settings.
     */
    public void stopPlayerQuietly() {
        if (player == null) return;
        updateVideoInfo(drama, video);
        updateControllerMovieInfo();
        PlayerSettingManager.getInstance().setVideoId(drama.getId() + "");
        PlayerSettingManager.getInstance().setSourceCn(video.getSourceCn(), video.getSource());
        player.getController().setStatusView(false, 0);
        //加载中...
        player.getController().setLoadingVisibility(true);
        player.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        player.getController().resetProgress();
    }

    public void stopPlayerQuietlyAndReset() {
        if (player == null) return;
        pausePlayerQuietly();
        player.stop();
    }

    public void updateVideoInfo(DramaBean bean, DramaVideosBean videosBean) {
        Log.e(TAG, "updatVideoInfo:" + videosBean);
        if (player == null) return;
        player.getNormalController().setVideoName(DramaTitles.getTitle(bean, videosBean));
        player.getNormalController().updateProgress(0, 0, 0);
    }

    private void updateControllerMovieInfo() {
        Log.e(TAG, "updateControllerMovieInfo:" + video);
        if (landscapeController != null) {
            landscapeController.setDramaInfo(drama, video);
            landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null) {
            portraitController.setDramaInfo(drama, video);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * A cover passed to loadDrama takes precedence over the drama's thumbnail. Nothing is loaded
     * if both are empty.
     */
    private void updateCoverBackground() {
        String coverImageUrl = coverUrl;
        if (TextUtils.isEmpty(coverImageUrl)) {
            if (drama != null && drama.getCoverImage() != null) {
                coverImageUrl = drama.getCoverImage().getThumbnailPath();
            }
        }
        Log.d(TAG, "updateCoverBackground:  coverUrl=" + coverImageUrl);
        if (player != null && !TextUtils.isEmpty(coverImageUrl))
            player.getNormalController().loadCoverImage(coverImageUrl);
    }

    /**
     * The source adapter needs the drama and the selected video before getSelectedIndex is read.
     * The index then drives both the scroll and the episode list. If the drama has no videos,
     * every card is bound first and then a BaseException is thrown. The caller catches it, so
     * drama and video are not updated and nothing plays.
     */
    private void bindDramaToViews(DramaBean bean, DramaVideosBean itemVideo) throws BaseException {
        //初始化界面
        viewHolder.sourceAdapter.setDrama(bean);
        viewHolder.sourceAdapter.setSelectedVideo(itemVideo);

        PlayerSourceListAdapter adapter = viewHolder.sourceAdapter;
        int sourceIndex = adapter.getSelectedIndex();
        try {
            // Scrolling two positions before the selection leaves earlier sources visible on its
            // left. A negative position for the first two items is caught.
            viewHolder.sourceRecycler.scrollToPosition(sourceIndex - 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //2 影片详情
        viewHolder.movieDetailCard.bindData(new CardItem(bean));
        //3 影片信息
        viewHolder.movieInfoCard.bindData(new CardItem(bean));
        viewHolder.movieInfoCard.setVideoPath(itemVideo);
        VideoSourceData vs = viewHolder.sourceAdapter.getSelectedSource();
        //4  选集列表
        viewHolder.episodeList.setDrama(bean, sourceIndex);
        viewHolder.episodeList.setVideoItemSelect(itemVideo);
        if (vs != null) {
            viewHolder.episodeList.setEpisodeCount(vs.getEpisodeCount(), bean);
        }
        //5 标签
        viewHolder.tagsCard.bindData(new CardItem(bean));
        //6 用户评论
        viewHolder.commentPager.setDrama(bean, itemVideo);

        if (bean.getVideos() == null || bean.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        } else {
            feedbackButton.setFeedbackInfo(bean.getId(), bean.getName());
        }

        viewHolder.episodeList.scrollToSelected();
    }

    /**
     * Null arguments leave everything unchanged. A downloaded video plays even when autoPlay is
     * false. Any failure is only logged.
     */
    private void updateMovieInfoBeforeLoad(DramaBean bean, DramaVideosBean videosBean, boolean autoPlay) {
        try {
            if (bean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }
            if (videosBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }
            // This must run before this.drama is replaced, because the check compares the old
            // drama with the new one.
            if (isDramaChanged(drama, bean)) {
                bindDramaToViews(bean, videosBean);
            } else {
                viewHolder.movieInfoCard.bindExtraDrama(bean);
            }

            this.drama = bean;
            this.video = videosBean;

            if (videosBean.isHasDownload()) {
                playDownloadedVideo(videosBean);
            } else {
                if (autoPlay) {
                    playVideo(videosBean);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    @Override
    public void resetDrawers() {
        viewHolder.movieDrawer.reset();
        viewHolder.commentDrawer.reset();
        viewHolder.episodeDrawer.reset();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onSkinChanged() {
        super.onSkinChanged();
        applySkin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_player;
    }

    @Override
    protected void initViews() {
        viewHolder = new PlayerViewHolder(this, getRootView());
        viewHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    private void applySkin() {
        if (viewHolder != null) {
            viewHolder.episodeList.refreshSkin();
            viewHolder.hostLayout.refreshSkin();
            viewHolder.commentPager.applyTheme();
            viewHolder.sourceAdapter.notifyDataSetChanged();
            viewHolder.danmuCommentView.refreshSkin();
            BackgroundDrawables.applyPageBackground((RelativeLayout) viewHolder.stateLayout.getProgressLayout().findViewById(R.id.player_detail_loading_layout),
                    R.id.skin_detail_page_bg_gradient_switch, R.color.skin_detail_page_bg_color,
                    R.id.skin_detail_page_bg_gradient_direction, R.color.skin_detail_page_bg_gradient_start,
                    R.color.skin_detail_page_bg_gradient_end);
            BackgroundDrawables.applyPageBackground(viewHolder.stateLayout, R.id.skin_detail_page_bg_gradient_switch, R.color.skin_detail_page_bg_color,
                    R.id.skin_detail_page_bg_gradient_direction, R.color.skin_detail_page_bg_gradient_start,
                    R.color.skin_detail_page_bg_gradient_end);
        }
    }

    // 播完当前集：定时关闭为"播完当前"时关闭应用，否则播下一集
    private void onPlayEnd() {
        if (!AutoCloseMenuListDialog.getManager().handlePlayEnd()) {
            playNextEpisode();
        }
    }

    //播放下一个视频
    private void playNextEpisode() {
        if (drama == null || video == null) return;
        List<DramaVideosBean> videos = drama.getVideos();
        if (videos == null) return;
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean vb = videos.get(i);
            if (video.equals(vb)) {
                DramaVideosBean nextVideo;
                if ((i + 1) >= videos.size()) {
                    nextVideo = videos.get(0);
                } else {
                    nextVideo = videos.get(i + 1);
                }
                // Type 5 is one of the types for which the episode handler updates and scrolls the
                // list.
                EpisodeSelectedEvent event = new EpisodeSelectedEvent(nextVideo, 5);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }

    /**
     * The resolved play URL is used when it is non-empty; otherwise the episode path is used.
     * Position restoring waits for onPlayerReady.
     */
    private void playOnlineVideo(ParseVideoBean result) {
        if (player == null) return;
        if (video == null) return;
        try {
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getPlayerView().getPlayerAdapter().setPlaybackSpeed(speed);
        } catch (Exception e) {
        }
        //加载弹幕地址
        updateDanmuConfig(video);
        PlayerExtraView.showCompleteView(playerExtraView, false);
        player.pause();
        player.setPlayerHeaders(result.headers);
        player.setPlayerListener(new PlayerEventListener() {
            @Override
            public void onPlayerReady(String type) {
                restorePlaybackPosition();
            }
        });
        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        Log.d(TAG, "Video player setVideo play path = " + video.getPath() + " , vodFrom = " + video.getSource() + ", parse url = " + result.getPlayUrl());
        player.setPlayerSettings(result, !TextUtils.isEmpty(result.getPlayUrl()) ? result.getPlayUrl() : video.getPath());
    }

    private void playDownloadedVideo(DramaVideosBean video) {
        if (player == null || video == null) return;
        try {
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getPlayerView().getPlayerAdapter().setPlaybackSpeed(speed);
        } catch (Exception e) {
        }
        //加载弹幕地址
        updateDanmuConfig(video);
        PlayerExtraView.showCompleteView(playerExtraView, false);
        player.pause();
        player.setPlayerListener(new PlayerEventListener() {
            @Override
            public void onPlayerReady(String type) {
                restorePlaybackPosition();
            }
        });
        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        player.playLocal(video.getPath());
    }

    /**
     * Besides configuring danmu, this makes the given video current and resets its time to 0. It
     * needs drama to be set.
     */
    private void updateDanmuConfig(DramaVideosBean video) {
        //加载弹幕地址
        this.video = video;
        this.video.setCurTime(0);
        IDanmuManagerProvider provider = (IDanmuManagerProvider) ServiceLocator.getInstance()
                .getProvider(IDanmuManagerProvider.class);
        if (provider != null) {
            DanmuConfig config = provider.getConfig();
            config.dramaId = video.getDramaId();
            config.title = video.getTitle();
            config.movieName = drama.getName();
            config.episode = video.getEpisode();
            config.urls = collectSourcePaths(video);
            config.apply();
            EventBus.getDefault().post(new DanmuMarker());
        }
    }

    /**
     * 收集弹幕播放组内各视频源中与当前集对应的播放地址，路径相同的排在最前
     */
    private ArrayList<String> collectSourcePaths(DramaVideosBean video) {
        String qp = video.getPath();
        ArrayList<String> paths = new ArrayList<>();

        //影片的视频源
        ArrayList<VideoSourceData> videoSourceData = drama.getVideoSourceData();

        if (videoSourceData == null || videoSourceData.isEmpty()) {
            return paths;
        }

        for (VideoSourceData vs : videoSourceData) {
            if (vs == null) continue;
            //如果视频源不存在弹幕配置中
            if (!isInDanmuPlayGroup(vs.getSource())) continue;

            ArrayList<DramaVideosBean> videoList = vs.getVideoList();
            //视频列表
            if (videoList == null) continue;
            for (DramaVideosBean vb : videoList) {
                if (qp.equals(vb.getPath())) {
                    paths.add(0, vb.getPath());
                    break;
                }
                if (video.getEpisode() == vb.getEpisode()) {
                    paths.add(vb.getPath());
                    break;
                }
            }
        }

        return paths;
    }

    /**
     * The danmu config is read lazily and kept once found. While it is missing, every source
     * counts as outside the group and no paths are collected.
     */
    private boolean isInDanmuPlayGroup(String source) {
        if (danmuConfig == null) {
            danmuConfig = ConfigManager.getInstance().getConfig(
                    "app.config.danmu",
                    DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            ArrayList<String> plays = danmuConfig.getPlayGroup();
            if (plays != null) {
                return plays.contains(source);
            }
        }
        return false;
    }

    /**
     * Reselecting the video with the same path is a no-op, so it does not restart. The new video
     * is stored before playback so comments and later callbacks see it.
     */
    private void switchEpisode(DramaVideosBean bean) {
        if (player == null) return;
        if (video != null && bean.getPath().equals(video.getPath())) {
            return;
        }

        player.stop();
        player.reset();

        viewHolder.movieInfoCard.setVideoPath(bean);
        video = bean;
        viewHolder.commentPager.setVideos(bean);

        if (bean.isHasDownload()) {
            playDownloadedVideo(bean);
        } else {
            playVideo(video);
        }
    }

    /**
     * If the limit tip was shown and the user is now VIP, the limit is removed with -1 and the
     * drama is unlocked. Otherwise playback stays paused.
     */
    private void checkFreeTimeResume() {
        if (player == null) return;
        if (freeTimeTipShown) {
            if (ActivityShare.isVip()) {
                player.setFreeTime(-1);
                PlayerExtraView.showFreeTimeView(playerExtraView, 2,
                        drama);
                ToastUtils.show("您可以继续观看啦");
                FreeVideoHelper.unlock(drama);
                freeTimeTipShown = false;
            } else {
                player.pause();
            }
        }
    }

    public void playVideo(DramaVideosBean videosBean) {
        loadVideoUrl(videosBean, 0);
    }

    /**
     * Any pending URL resolve is cancelled, so a stale result cannot start the previous video.
     * delayMillis applies only to the failure path, where the player's load-failed handling runs
     * after the delay. onReload passes 2000 ms.
     */
    protected void loadVideoUrl(DramaVideosBean bean, final long delayMillis) {
        if (bean == null) return;
        if (playUrlSubscription != null) {
            playUrlSubscription.cancel();
        }
        video = bean;
        playerCallback = null;
        // drama and video must both be set here, because stopPlayerQuietly dereferences them.
        stopPlayerQuietly();
        // 解析播放地址
        playerCallback = new VideoResolveCallback() {
            @Override
            public void onResolved(final ParseVideoBean result) {
                BackgroundExecutor2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        playOnlineVideo(result);
                    }
                });
            }

            @Override
            public void onSubscribe(Subscription s) {
                playUrlSubscription = s;
            }

            @Override
            public void onFailed() {
                if (player == null) return;
                player.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replayVideo();
                    }
                }, delayMillis);
            }
        };
        VideoUrlResolver.resolve(bean.getSource(), bean.getPath(),
                playerCallback);
    }

    private void replayVideo() {
        player.onLoadFailed();
    }

    private String getCurrentPath() {
        if (video != null) {
            return video.getPath();
        }
        return "";
    }

    /**
     * The stored progress wins only if it is past the skip-head point. Example: stored 30 with
     * skip-head 90 seeks to 90 and shows the skip toast. Stored 600 with skip-head 90 seeks to
     * 600. formatTime receives the value times 1000, so 600 is passed as 600000. The progress is
     * looked up with the dramaId field, not drama.getId().
     */
    public void restorePlaybackPosition() {
        if (player == null) return;
        String path = getCurrentPath();
        if (drama != null)
            EventTracker.INSTANCE.trackPlay("播放事件",
                    drama.getName());

        savedProgress = PlayRecordManager.getProgress(dramaId, path);
        seekPosition = Math.max(savedProgress, 0);
        // When casting, the URL and seek go to the cast provider, and the skip-head rule is not
        // applied.
        if (player.isCasting()) {
            ICastProvider provider =
                    (ICastProvider) ServiceLocator.getInstance().getProvider(ICastProvider.class);
            if (provider != null) {
                provider.play(player.getCurrentPlayUrl(), drama.getName(), null);
                provider.seek(seekPosition, null);
            }
        } else {
            player.start();
            int skipHead = PlayerSettingManager.getInstance().getSkipHead();
            Log.e(TAG, "mCurrVideoSeek:" + seekPosition);
            Log.e(TAG, "skipHead:" + skipHead);
            if (seekPosition > 0 && seekPosition > skipHead) {
                ToastUtils.show("上次播放到" + TimeFormatter.formatTime(seekPosition * 1000));
                if (video != null) {
                    video.setCurTime(seekPosition);
                }
                player.seekTo(seekPosition);/*跳转到上次播放的位置*/
            } else {
                if (skipHead > 0) {
                    ToastUtils.show("已为你跳过" + TimeFormatter.formatTime(skipHead * 1000));
                    if (video != null) {
                        video.setCurTime(skipHead);
                    }
                    player.seekTo(skipHead);
                }
            }
        }
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return video;
    }

    @Override
    public BaseVideoPlayerView getPlayerView() {
        return player;
    }

    /**
     * 加载影片详情数据
     *  @param dramaId    视频id
     * @param coverBg    封面图
     */
    @Override
    public void loadDrama(final int dramaId, String coverBg) {
        this.dramaId = dramaId;
        this.coverUrl = coverBg;

        viewHolder.stateLayout.showLoading();

        new Thread(detailRunnable = new Runnable() {
            @Override
            public void run() {
                requestDramaById(dramaId);
            }
        }).start();

        CardItem itemBoundData = new CardItem();
        itemBoundData.setId(dramaId);
        viewHolder.detailPager.setData(itemBoundData);
    }

    /**
     * 切换屏幕类型时更新控制器布局
     */
    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (player == null) return;
        viewHolder.danmuCommentView.hideInput();

        //release origin resource if it has.
        if (landscapeController != null) {
            landscapeController.releaseDanmu();
        }
        if (portraitController != null) {
            portraitController.releaseDanmu();
        }

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setupScreenController(4, screenType);
            updateControllerMovieInfo();
            if (playerExtraView != null) {
                playerExtraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            setupScreenController(4, screenType);
            updateControllerMovieInfo();
            //全屏之后隐藏返回键
            if (playerExtraView != null) {
                playerExtraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            setupScreenController(0, screenType);
            //小屏显示返回键
            if (playerExtraView != null) {
                playerExtraView.setBackButtonVisibly(true);
            }
        }
        bindControllerViews();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 设置播放起始位置
     *
     * @param position 播放位置
     */
    @Override
    public void setSeekPosition(int position) {
        this.seekPosition = position;
    }

    @Override
    public void setPlayerView(MaxVideoPlayerView playerView) {
        this.player = playerView;
        setupScreenController(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (player != null) {
            bindControllerViews();
            player.setOnPlayerStatusListener(this);
            player.setOnControllerListener(this.controllerListener);
            player.setOnPlayerListener(this);
        }
    }

    @Override
    public void setExtraView(PlayerExtraView view) {
        if (view == null) return;
        playerExtraView = view;
    }

    /**
     * These ids are looked up under the current player views, so every controller layout must
     * contain them or the listeners fail.
     */
    private void bindControllerViews() {
        feedbackButton = player.findViewById(R.id.feed_back_btn);
        changeSourceButton = player.findViewById(R.id.btn_change_source);
        retryButton = player.findViewById(R.id.btn_retry);
        player.findViewById(R.id.btn_change_play_core).setOnClickListener(
                (v) -> onChangeCoreClick(v));
        retryButton.setOnClickListener(v -> onRetryClick(v));
        changeSourceButton.setOnClickListener(v -> onChangeSourceClick(v));
    }

    //更改播放器
    private void onChangeCoreClick(View v) {
        PlayerPopupMenu popupMenu = new PlayerPopupMenu(requireContext());
        popupMenu.setPlayer(player);
        popupMenu.show();
    }

    private void onRetryClick(View view) {
        player.retry();
        EventTracker.INSTANCE.trackPlay("播放重试",
                drama.getName());
    }

    private void onChangeSourceClick(View view) {
        SourceSelectDialog dialog = new SourceSelectDialog(getContext());
        dialog.setData(drama, video);
        dialog.setSelectionListener(PlayerDetailFragment::postSourceSelected);
        dialog.show();
        EventTracker.INSTANCE.trackPlay("换播放源", drama.getName());
    }

    /**
     * The dialog posts type 4, which makes the source handler update the source list and the
     * more-episode card.
     */
    private static void postSourceSelected(PlayerSelectorDialog.PlayerItem item) {
        PlayerSourceSelectedEvent event = new PlayerSourceSelectedEvent(item.source, 4);
        EventBus.getDefault().post(event);
    }


    /**
     * 播放顶部播放提示
     *
     * @param text 提示文字
     */
    private void showPlayTip(String text) {
        if (isPlaying()) return;
        if (viewHolder.episodeList.isListVisible()) {
            ToastUtils.show(text);
        }
    }

    /**
     * With realUrl true the video sources are parsed first. A video is chosen from the play record
     * only if none is selected yet. For each completed download task, the first video of the saved
     * drama is matched by path. The matching episode is marked downloaded and its path is switched
     * to the local file. A failure in these steps is only printed; the video tree is still parsed
     * and empty paths are still filled.
     */
    private DramaBean prepareDramaData(DramaBean bean, boolean realUrl) {
        try {
            if (realUrl) {
                bean.parseVideoSource();
            }
            if (video == null) {
                video = DramaParser.findPlayVideo(bean, PlayRecordManager.getRecord(bean.getId()));
            }

            List<DownloadEntity> entities = AriaDownloadHandler.getInstance().getCompleteTasks();

            if (entities != null && !entities.isEmpty()) {
                for (DownloadEntity entity : entities) {
                    DramaBean saveBean = JsonParser.getInstance().fromJson(entity.getStr(), DramaBean.class);
                    DramaVideosBean downloadItem = saveBean.getVideos().get(0);
                    //这里要遍历设置是否是已下载
                    for (DramaVideosBean bean1 : bean.getVideos()) {
                        if (downloadItem.getPath().equals(bean1.getPath())) {
                            bean1.setHasDownload(true);
                            bean1.setPath(entity.getFilePath());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.parseVideoTree();
        fixEmptyPaths(bean);
        return bean;
    }

    /**
     * Returns false only when the source changed, the source count is the same and the first
     * source's list size is unchanged. In that case just the extra info is rebound. A null list or
     * any other exception counts as changed, so a full rebind happens.
     */
    private boolean isDramaChanged(DramaBean origin, DramaBean curr) {
        if (origin == null)
            return true;
        if (curr == null)
            return false;
        try {
            int sourcesCountNew = curr.getVideoSourceData().size();
            if (sourceChanged && sourcesCountNew > 0) {
                if (origin.getVideoSourceData().size() == sourcesCountNew) {
                    int listCountOld = origin.getVideoSourceData().get(0).getVideoList().size();
                    int listCountNew = curr.getVideoSourceData().get(0).getVideoList().size();
                    return listCountOld != listCountNew;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * A cached drama whose chosen video has a path and a known source plays immediately, and the
     * network refresh then runs with realUrl false. The refresh's realUrl is passed on as
     * autoPlay, so that refresh rebinds without restarting playback. In every other case the
     * refresh runs with realUrl true and auto-plays.
     */
    private void loadMovie(DramaVideosBean bean, DramaBean drama, final int dramaId) {
        lastRequestedVideo = bean;
        Log.d(TAG, "loadMovie mDramaBean = " + drama);
        if (drama != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getPath()) && !"未知源".equals(bean.getSource())) {
                updateMovieInfoBeforeLoad(drama, bean, true);
                requestDramaDetail(dramaId, false);
            } else {
                requestDramaDetail(dramaId, true);
            }
        } else {
            requestDramaDetail(dramaId, true);
        }
    }

    private void requestDramaById(int id) {
        DramaParser.loadLocal(id,
                (dramaBeans, itemVideo, isSourceChanged) ->
                        onDetailLoaded(id, dramaBeans, itemVideo, isSourceChanged));
    }

    /**
     * Returns Unit for the Kotlin callback. Progress is read with the dramaId field before the
     * drama is prepared.
     */
    private Unit onDetailLoaded(final int dramaId, DramaBean bean,
                                      DramaVideosBean itemVideo, Boolean sourceChanged) {
        if (itemVideo != null) {
            savedProgress = PlayRecordManager.getProgress(this.dramaId, itemVideo.getPath());
        }

        this.sourceChanged = sourceChanged;

        DramaBean drama = (bean != null) ? prepareDramaData(bean, false) : null;

        BackgroundExecutor2.getInstance().execute(() -> loadMovie(itemVideo, drama, dramaId));
        return null;
    }

    /**
     * A previous detail request is cancelled so only the latest result is applied.
     */
    private void requestDramaDetail(int id, boolean realUrl) {
        if (detailSubscription != null)
            detailSubscription.cancel();
        HashMap<String, String> args = new HashMap<>();
        // 传递要请求的id
        args.put("id", String.valueOf(id));
        ApiClient.getInstance().getDramaDetail(args)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        detailSubscription = s;
                    }

                    @Override
                    public boolean onFailure(Throwable error) {
                        error.printStackTrace();
                        loadDetailFallback();
                        return super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        if (result == null) {
                            throw new BaseException("获取影片详情出错！");
                        }
                        // Code 500 shows the generic detail error. Any other failure code shows
                        // the server message when there is one.
                        if (ApiCodeUtil.isSuccess((int) result.getCode())) {
                            DramaBean bean = DramaParser.parseDrama(result.getData());
                            bean = prepareDramaData(bean, true);
                            // The realUrl flag doubles as autoPlay here; see loadMovie.
                            prepareDramaBean(bean, realUrl);
                            // 标记已加载过数据
                            WatchStateStore.setLoaded(dramaId, true);
                        } else {
                            loadDetailFallback();
                            if (result.getCode() == 500) {
                                BackgroundExecutor2.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showResource(R.string.error_get_detail);
                                    }
                                });
                            } else if (!TextUtils.isEmpty(result.getMsg())) {
                                ToastUtils.show(result.getMsg());
                            }
                        }
                    }


                });
    }

    /**
     * The drama is cached before binding, so later lookups find the prepared copy.
     */
    private void prepareDramaBean(DramaBean item, boolean autoPlay) {
        if (item == null) return;
        DramaCache.getInstance().put(item.getId(), item, true);
        BackgroundExecutor2.getInstance().execute(() -> loadDramaDetail(item, autoPlay));
    }

    private void fixEmptyPaths(DramaBean item) {
        CollectionUtils.forEach(item.getVideos(), bean -> {
            fixEmptyVideoPath(bean);
        });
        CollectionUtils.forEach(item.getDownloads(), bean -> {
            fixEmptyDownloadPath(bean);
        });
    }

    private static void fixEmptyVideoPath(DramaVideosBean bean) {
        if (TextUtils.isEmpty(bean.getPath())) {
            bean.setPath("http://");
        }
    }

    private static void fixEmptyDownloadPath(DramaVideosBean bean) {
        if (TextUtils.isEmpty(bean.getPath())) {
            bean.setPath("http://");
        }
    }

    /**
     * 加载详情失败时的备用处理
     */
    private void loadDetailFallback() {
        if (drama != null && drama.getVideos() != null
                && drama.getVideos().size() > 1) {
            viewHolder.stateLayout.showContent();
        } else {
            BackgroundExecutor2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    viewHolder.stateLayout.showError();
                }
            });
        }

    }

    /**
     * The first video is picked only when none was chosen earlier, for example from the play
     * record.
     */
    private void loadDramaDetail(DramaBean bean, boolean autoPlay) {
        try {
            if (video == null) {
                video = FirstVideoFinder.findFirst(bean.getVideos());
            }
            updateMovieInfoBeforeLoad(bean, this.video, autoPlay);
            viewHolder.stateLayout.showContent();
        } catch (Throwable e) {
            loadDetailFallback();
        }
    }


    /**
     * Mode 4 with a full-screen type installs a custom controller, created once per orientation
     * and reused afterwards. Any other mode goes straight to setupController.
     */
    private void setupScreenController(int mode, ScreenType screenType) {
        if (player == null) return;
        if (mode == 4) {
            //use custom layout controller.
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE)//横屏
            {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                }
                player.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT)//竖屏
            {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                player.setCustomController(portraitController);
            }
        }
        player.setupController(mode);
    }

    /**
     * The order is image preview first, then an open drawer (movie, comment, more episodes), then
     * the player when the controller orientation is 0. Returning false leaves the back press to
     * the host.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onBackPressed() {
        //图片预览
        PreviewImageView.Companion preview = PreviewImageView.Companion;
        if (preview.isShowing()) {
            preview.dismiss();
            return true;
        }

        if (viewHolder.drawerLayout.getVisibility() == View.VISIBLE) {
            //影片详情
            if (viewHolder.movieDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.movieDrawer.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            //评论详情
            if (viewHolder.commentDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.commentDrawer.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            //更多集
            if (viewHolder.episodeDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.episodeDrawer.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }
        if (player != null) {
            if (player.getController().getOrientation() == 0) {
                player.getPlayerAdapter().onBackClicked(null);
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.moreEpisodeCard.bindData(new CardItem(drama));
            viewHolder.moreEpisodeCard.selectVideo(getCurrentVideo());
            viewHolder.episodeDrawer.open(null);
        } else {
            viewHolder.episodeDrawer.close(new DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(CoverClickEvent event) {
        PreviewImageView.Companion.show(
                (Activity) getContext(),
                event.images,
                viewHolder.stateLayout);
    }

    /**
     * Needs a current video; its path is the download target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(DramaDownloadEvent event) {
        Context context = getContext();
        DramaBean drama = this.drama;
        DramaVideosBean video = this.video;
        DownloadHelper.download(
                context, drama, video, video.getPath());

    }

    //全屏显示评论详情事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event) {
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.commentDetailLayout.bindData(new CardItem(event.data));
            viewHolder.commentDrawer.open(null);
        } else {
            viewHolder.commentDrawer.close(new DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    //全屏显示影片详情事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieCloseEvent event) {
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.movieDrawer.open(null);
        } else {
            viewHolder.movieDrawer.close(new DrawerListener() {

                @Override
                public void onDrawerClosed(View view) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    // 投屏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DlnaEvent event) {
        if (event.state == 0) {
            //显示数据层的控制器
            pausePlayerQuietly();
            PlayerExtraView.showCompleteView(playerExtraView, false);
            getPlayerView().setDlnaVisibility(true);
            TaskHelper.getInstance().executeTask(TaskHelper.TaskType.MOVIE_CAST);
            if (drama != null)
                EventTracker.INSTANCE.trackCast("投屏", drama.getName());
        }
        if (event.state == 2) {
            getPlayerView().setDlnaVisibility(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(ShowDanmuInputEvent event) {
        if (drama != null && video != null) {
            CommentInputDialog.showDramaComment(getContext(),
                    1, video, drama.getName(),
                    (eventType, text) -> refreshCommentCount(eventType, text));
        }
    }

    //添加弹幕后评论数增加
    private void refreshCommentCount(int type, Object event) {
        MovieCommentPager commentPager = viewHolder.commentPager;
        if (commentPager != null) {
            commentPager.onRefreshResult(type);
        }
    }


    /**
     * The player must be set. It is paused while danmu input is open and resumed when the input
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputDanmuEvent(InputDanmuEvent event) {
        if (event.closed) {
            player.resume();
        } else {
            player.pause();
        }
    }

    //播放切换倍数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent event) {
        //切换倍速
        getPlayerView().getPlayer().setSpeed(event.speed);
        getPlayerView().getPlayerAdapter().setPlaybackSpeed(event.speed);
    }

    //面板选择集数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(EpisodeSelectedEvent event) {
        DramaVideosBean video = event.video;
        if (video == null) return;
        Log.d(TAG, "面板选集选择事件=" + video.getSourceCn() + "--" + video.getTitleOld());
        switchEpisode(video);

        int type = event.getType();
        if (type == 1
                || type == 2
                || type == 3
                || type == 4
                || type == 5) {
            viewHolder.episodeList.setVideoItemSelect(video);
            viewHolder.episodeList.scrollToSelected();
        }

    }

    //面板选择播放源
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(PlayerSourceSelectedEvent event) {
        DramaVideosBean video = viewHolder.episodeList.findVideoBySource(event.source);
        if (video == null) {
            return;
        }
        Log.d(TAG, "面板播放源选择事件=" + video.getSourceCn() + "--" + video.getTitleOld());
        switchEpisode(video);
        int type = event.getType();
        if (type == 1
                || type == 3
                || type == 4) {
            viewHolder.sourceAdapter.setSelectedVideo(video);
            viewHolder.moreEpisodeCard.onVideoChanged(video);
        }

    }

    //全屏菜单事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(PlayerActionEvent event) {
        switch (event.action) {
            case 0://全部选集
                Log.d(TAG, "全屏选集弹窗=" + video.getSourceCn() + "--" + video.getTitleOld());
                EpisodeMenuListDialog.show(getFragmentManager(), drama, video);
                break;

            case 1://全屏播放源弹窗
                Log.d(TAG, "全屏播放源弹窗=" + video.getSourceCn() + "--" + video.getTitleOld());
                EpisodeSourceMenuListDialog.show(getFragmentManager(), drama, video);
                break;
            case 2://全屏播放倍速弹窗
                PlaySpeedMenuDialog.show(getFragmentManager());
                break;
            case 4:
                showExtraMenu();
                break;
            case 5://播放下一集
                playNextEpisode();
                break;
            case 6://跳过片头片尾弹窗
                SkipHeadTailMenuListDialog.show(getFragmentManager());
                break;
            case 7://弹幕设置

                DanmuSettingDialog.show(getFragmentManager());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus registration is paired with onResume. Requests are cancelled only when the activity
     * is finishing, so a temporary pause lets loading continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.pause();
        }
        if (getActivity() != null && getActivity().isFinishing()) {
            if (detailSubscription != null) {
                detailSubscription.cancel();
            }
            if (playUrlSubscription != null) {
                playUrlSubscription.cancel();
            }
            if (detailRunnable != null) {
                BackgroundExecutor2.getInstance().remove(detailRunnable);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // playerExtraView must be set before resume. While the free-time view is showing, playback
        // is not resumed and the free-time check is skipped.
        if (playerExtraView.holder.freeTimeLayout.getVisibility() == View.GONE) {
            // A player the user rotated or made fullscreen is not auto-resumed.
            if (!userTouchingPlayer && player != null) {
                player.resume();
            }
            SystemUiHelper.apply(getActivity());
            //免费
            checkFreeTimeResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
        }
        saveWatchRecord();
        // This is cleared after saving, so the next session again protects the stored progress
        // until status 3 is reported.
        hasStarted = false;
    }

    /**
     * Saves the play record for the current path. this.player must still be set here, since its
     * inner player is read before any null check. Nothing is saved without an inner player, a
     * drama or a current path. A favourite is updated only if the drama is already stored as one.
     */
    private void saveWatchRecord() {
        EngineerFileLog.log(TAG, "saveRecord ...1 ");
        String path = getCurrentPath();
        CoreVideoPlayer player = this.player.getPlayer();
        if (player == null || drama == null || TextUtils.isEmpty(path)) return;
        EngineerFileLog.log(TAG, "saveRecord ...2 ");
        if (FavoriteStore.getById(drama.getId()) != null) {
            FavoriteStore.save(drama, path, 0, 0);
        }
        long position = player.getCurrentPosition();
        if (lastRequestedVideo != null) {
            EngineerFileLog.log(TAG, "saveRecord ...3 ");
            EngineerFileLog.log(TAG, "path1=" + lastRequestedVideo.getPath());
            EngineerFileLog.log(TAG, "path2=" + path);
            EngineerFileLog.log(TAG, "time1=" + savedProgress);
            EngineerFileLog.log(TAG, "time2=" + position);
            // A negative savedProgress means no stored progress was read for this drama. In that
            // case nothing is saved at all, not even the current position.
            if (savedProgress < 0) {
                EngineerFileLog.log(TAG, "saveRecord error return ...");
                return;
            }
            EngineerFileLog.log(TAG, "saveRecord ...4 ");
            // If the same video was requested but playback never reached status 3, the stored
            // progress is kept when it is larger. Example: stored 600, player still at 0, so 600
            // is saved rather than 0.
            if (lastRequestedVideo.getPath().equals(path)) {
                if (!hasStarted) {
                    position = Math.max(savedProgress, position);
                }
            }
        }
        EngineerFileLog.log(TAG, "saveRecord ...5 ");

        PlayRecordManager.saveLocalAndRemote(drama, path, position, player.getDuration());
    }


    /**
     * Playback is stopped before the player is destroyed. Nulling the player makes later callbacks
     * that check it return early.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");
        EventBus.getDefault().unregister(this);
        stopPlayerQuietlyAndReset();
        if (player != null) {
            player.destroy();
            player = null;
        }
        if (playerCallback != null) {
            playerCallback = null;
        }
        FloatManager.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public void onReload() {
        if (video != null) {
            loadVideoUrl(video, 2000);
        }
    }

    @Override
    public void onStatusChanged(int status, Object data) {
        if (player == null) return;
        if (status == 3) {
            // Status 3 is what marks playback as started for saveWatchRecord.
            hasStarted = true;
        }
        if (status == -1) {
            EventTracker.INSTANCE.trackPlaySource(video);
        }
        Logger.debug("onPlayerStatusChanged status=" + status);

        if (!player.isCasting()) {
            // The complete view is toggled only when the completed state flips. While casting it
            // is left alone.
            boolean completed = status == 4;
            if (this.completed != completed) {
                this.completed = completed;
                PlayerExtraView.showCompleteView(playerExtraView, completed);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(MovieFreeEvent event) {
        // Only type 3 unlocks: the limit is removed with -1, playback resumes and the tip flag is
        // cleared.
        if (event.type == 3) {
            player.setFreeTime(-1);
            player.resume();
            PlayerExtraView.showFreeTimeView(playerExtraView, 2,
                    drama);
            freeTimeTipShown = false;

            FreeVideoHelper.unlock(drama);
            ToastUtils.show("您可以继续观看啦");
        }
    }

    /**
     * Cards found in the fragment view, plus the detail and comment pagers, which are created
     * here. The info, episode, tag and source views live in the detail pager's header.
     */
    static class PlayerViewHolder {
        private static final short[] ENCODED_DATA = {2453, 2434, 2526, 2459, 2520, 2460, 2452, 2452, 2434, 2510, 2520, 2453,
                -28930, -24663, 3019, 2954, 3036, 3027, 3039, 3037, 2950, 3036, 3036, 2950, 2961, 3019, -29689, -29575,
                2029, 2044, 2023, 2026, 2004, 2035, 2047, 1988, 1997, 2014, 1993, 11487, 2658, 2575, 2605, 2598, 2598,
                2599, 2598, 2658, 2560, 2619, -2728, 2563, 2578, 2569, 2564, 2618, -2786, 27830, 21336, 17754, -30870,
                -30970, 25810, -2728, 2606, 2603, 2604, 2601, 2673, 2668, 2593, 2593, 2669, 2595, 2610, 2601, 2596,
                2618, 2682, 2658, 11487, 2326, 2311, 2332, 2321, 2319, 2307, 2328, 2328, 2331};
        MovieDetailCardImpl movieDetailCard;
        MovieInfoCardImpl movieInfoCard;
        EpisodeListLayout episodeList;
        MovieTagsCardImpl tagsCard;
        DrawerView movieDrawer;
        DrawerView commentDrawer;
        CommentDetailLayout commentDetailLayout;
        DrawerView episodeDrawer;
        MoreEpisodeCardImpl moreEpisodeCard;
        RecyclerView sourceRecycler;
        PlayerSourceListAdapter sourceAdapter;
        FrameLayout drawerLayout;
        StatefulLayout stateLayout;
        DanmuCommentView danmuCommentView;
        MovieHostLayout hostLayout;
        MovieDetailPager detailPager;
        MovieCommentPager commentPager;

        PlayerViewHolder(BaseFragment fragment, View view) {
            movieDetailCard = view.findViewById(R.id.movie_detail_card);
            movieDrawer = view.findViewById(R.id.drawer_view);
            drawerLayout = view.findViewById(R.id.layout_drawer);
            stateLayout = view.findViewById(R.id.layout_content_state);
            commentDrawer = view.findViewById(R.id.drawer_comment_view);
            commentDetailLayout = view.findViewById(R.id.comment_detail_layout);
            danmuCommentView = view.findViewById(R.id.danmu_comment_view);
            hostLayout = view.findViewById(R.id.movie_host_layout);
            episodeDrawer = view.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = view.findViewById(R.id.more_episode_card);
            detailPager = new MovieDetailPager(fragment.getContext());
            commentPager = new MovieCommentPager(fragment.getContext());

            movieInfoCard = detailPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeList = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            tagsCard = detailPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecycler = detailPager.getHeaderLayout().findViewById(R.id.source_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            sourceRecycler.setLayoutManager(layoutManager);
            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());
            sourceRecycler.setAdapter(sourceAdapter);

            TextDecoder.decode(ENCODED_DATA, 0, 12, 2477);
            detailPager.setPagerTag(new PagerTag(StringDecoder.decode(ENCODED_DATA, 12, 2, 1848), 0));
            TextDecoder.decode(ENCODED_DATA, 14, 12, 3006);
            commentPager.setPagerTag(new PagerTag(TextDecoder.decode(ENCODED_DATA, 26, 2, 1987), 0));
            commentPager.setHostLayout(hostLayout);

            List<PagerListLayout> pagerList = new ArrayList<>();
            pagerList.add(detailPager);
            pagerList.add(commentPager);
            // The pagers are handed to the host layout in a posted task rather than during
            // construction.
            view.post(() -> initPagerList(this, pagerList));
        }

        public static void initPagerList(PlayerViewHolder holder, List list) {
            ValueDecoder.decode(ENCODED_DATA, 39, 42, 2626);
            holder.applyPagerList(list);
        }

        private void applyPagerList(List list) {
            hostLayout.setPagerItems(list);
        }

    }

}
