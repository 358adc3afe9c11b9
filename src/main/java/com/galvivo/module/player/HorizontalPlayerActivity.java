/*
 * Plays a video full screen in landscape. The static entry drops empty addresses, checks that
 * local files exist, and picks this activity or the portrait one from a saved orientation. It then
 * passes the url, name and optional videoId as extras. initPage looks up the views, registers with
 * EventBus and wires an offline controller and one shared listener. It then resolves the address
 * asynchronously through FirstVideoFinder. EventBus handlers react to cast state, speed choice and
 * menu actions; registration in initPage is paired with unregistering in onDestroy.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.PlayerControllerLayoutForOffline;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.PlayerControllerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.views.LayoutProgress;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.widgets.SwitchImageView;
import com.galvivo.views.widgets.ToastUtils;

import java.io.File;

import app.events.DlnaEvent;
import app.events.PlayerActionEvent;
import app.events.PlayerSpeedSelectedEvent;
import com.galvivo.player.list_video.FloatManager;
import com.galvivo.plugin.provider.ServiceLocator;
import app.parse.FirstVideoFinder;
import app.store.PreferenceManager2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalPlayerActivity extends BaseActivity implements PlayerExtraView.OnPlayRequestListener {
    /**
     * Built first in initPage; every method that touches the player, extra view or root layout
     * assumes it is set.
     */
    protected PlayerViews views;
    /**
     * The drama id passed by startWithDrama, or the play address itself when no id was given.
     */
    String videoId;
    /**
     * Read only by onPlayRequested; while it is null or empty, a play request from the extra view
     * starts nothing.
     */
    String resolvedUrl;
    private String playUrl;
    private P2pInfoPopupWindow p2pPopup;
    private SwitchImageView scaleButton;
    private IThunderProvider thunderProvider;
    private PlayerEventListener playerListener;
    private PlayerControllerLayoutForOffline offlineController;
    /**
     * Set by onRotateClick and consumed, then cleared, by the next onConfigurationChanged.
     */
    private boolean pendingRotate = false;
    private LayoutProgress progressView;
    /**
     * Reset in initPage and set true once the extra view asks to play.
     */
    boolean fromExtraPlay = false;


    /**
     * Runs after the "url" extra is read, so a data URI on the intent takes precedence over that
     * extra.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent.getData() != null) {
            playUrl = intent.getData().toString();// 播放地址
        }
    }

    /**
     * Attaches the player view to the FloatManager singleton; also re-run with a delay after a
     * button-triggered rotation to portrait.
     */
    private void applyPlayerOptions() {
        BaseVideoPlayerView videoPlayer = views.playerView;
        FloatManager.getInstance().attachPlayer(videoPlayer);
    }


    /**
     * Creates the popup once, anchored on the root layout, and reuses it; show is skipped while it
     * is already visible, so repeated taps do not reopen it.
     */
    private void showP2pInfo(String playUrl, View view) {
        if (p2pPopup == null) {
            p2pPopup = new P2pInfoPopupWindow(this, views.rootLayout);
        }
        if (!p2pPopup.isShowing()) {
            p2pPopup.show(playUrl);
        }
    }

    private void updateScaleIcon() {
        // Eight times density on every side leaves room around the icon.
        scaleButton.setPadding(density * 8, density * 8, density * 8, density * 8);// 设置预留缩放空间
        // Checked and unchecked states use the same drawable, so toggling does not change the
        // icon.
        scaleButton.setDrawableChecked(R.mipmap.icon_player_scale);
        scaleButton.setDrawableUnchecked(R.mipmap.icon_player_scale);
    }

    private void bindImageButton(String playUrl) {
        // The button depends on the info derived from the address, not the raw address; an empty
        // result hides it and leaves no click handler.
        String playUrl1 = FirstVideoFinder.getP2pInfo(playUrl);
        View imageButton = views.playerView.controllerHolder.containerView.findViewById(R.id.image_bt);
        // If the controller layout has no such button, the method does nothing.
        if (imageButton == null) {
            return;
        }
        imageButton.setVisibility(TextUtils.isEmpty(playUrl1) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(playUrl1)) {
            return;
        }
        imageButton.setOnClickListener((view) -> showP2pInfo(playUrl1, view));
    }

    /**
     * 视频启动入口
     */
    public static void start(Context context, String url, String name) {
        // Passes no drama, so no videoId extra is sent and initPage falls back to the address as
        // the id.
        startWithDrama(context, url, name, null);
    }

    public static void startWithDrama(Context context, String url, String name, DramaBean dramaBean) {
        // Empty or null addresses are ignored without any message.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String tryUrl = url.trim();// 原地址
        // 本地文件需检查是否存在
        int status = FirstVideoFinder.getUrlType(tryUrl);
        // Only type 0 is checked as a file on disk; every other type skips the existence check.
        if (status == 0) {
            // 判断文件是否存在
            File cacheFile = new File(tryUrl);
            if (!cacheFile.exists()) {
                ToastUtils.show("文件不存在，可能已被删除！");
                return;
            }
        }
        // 获取屏幕状态
        int orientation = PreferenceManager2.getInstance().getInt("configuration_orientation", Configuration.ORIENTATION_LANDSCAPE);
        Intent intent = new Intent();
        intent.setClass(context, Configuration.ORIENTATION_LANDSCAPE == orientation ? HorizontalPlayerActivity.class : PortraitPlayerActivity.class);
        intent.putExtra("url", Uri.parse(tryUrl).toString());
        intent.putExtra("name", name);
        if (dramaBean != null) {
            intent.putExtra("videoId", dramaBean.getId());
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context; newer
        // Android versions reject this start from a non-Activity context.
        context.startActivity(intent);
    }


    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new PlayerViews(this);
        // Subscribers below run on the main thread; unregistering happens in onDestroy.
        EventBus.getDefault().register(this);
        thunderProvider = (IThunderProvider) ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        playUrl = getIntent().getStringExtra("url");
        fromExtraPlay = false;
        // May replace the "url" extra just read with the intent's data URI.
        readIntentData();
        offlineController = new PlayerControllerLayoutForOffline(this);
        views.playerView.setCustomController(offlineController);
        views.playerView.setupController(4);
        views.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);// 隐藏状态栏
        // The scale button lives inside the offline controller, so this lookup must follow its
        // creation.
        scaleButton = (SwitchImageView) offlineController.findViewById(R.id.image_scale);
        updateScaleIcon();
        bindImageButton(playUrl);
        playerListener = new PlayerEventListener();
        // One listener instance serves both controller callbacks and player status callbacks.
        views.playerView.setOnControllerListener(playerListener);
        views.playerView.setOnPlayerStatusListener(playerListener);
        views.playerView.setVideoName(getIntent().getStringExtra("name"));
        progressView = (LayoutProgress) views.playerView.findViewById(R.id.play_progress);
        progressView.setStopEnable(false);
        views.extraView.findViewById(R.id.iv_back).setVisibility(View.GONE);

        // Makes this activity the extra view's play-request listener, which leads to
        // onPlayRequested.
        PlayerExtraView.setup(views.extraView, this);

        videoId = getIntent().getStringExtra("videoId");
        if (TextUtils.isEmpty(videoId)) {
            videoId = playUrl;
        }
        // 异步解析播放地址
        FirstVideoFinder.getInstance().start(true, playUrl, new PlayUrlCallback(this));
        views.playerView.getPlayer().setPlayerScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horizontal_player;
    }



    @Override
    public void setupWindow(Context context) {
        // Before Lollipop the window keeps its default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏
            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
            //全屏
            //防止系统栏隐藏时内容区域大小发生变化
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Required for setStatusBarColor and setNavigationBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏的颜色为透明或不透明
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so they belong here
        // rather than in initPage.
        super.onPreCreate(savedInstanceState);
        // 注意必须在setContentView前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onPlayRequested() {
        // The flag is set even when playback cannot start yet because no address has been
        // resolved.
        fromExtraPlay = true;
        if (!TextUtils.isEmpty(resolvedUrl)) {
            views.playerView.start();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-attaches to FloatManager 500 ms later, but only when the rotate button triggered the
        // change and the new orientation is portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                pendingRotate) {
            // 横屏到竖屏的延迟
            views.playerView.postDelayed(this::applyPlayerOptions, 500);
        }
        // Cleared on every change, so a rotate click followed by a change to landscape is simply
        // dropped.
        pendingRotate = false;
        // Stored so the next startWithDrama picks the activity that matches the current
        // orientation.
        PreferenceManager2.getInstance().putInt("configuration_orientation", getResources().getConfiguration().orientation);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(@NonNull DlnaEvent event) {
        // State 0 stops playback and shows the cast controls, and state 2 hides them; every other
        // state is ignored.
        if (event.state == 0) {
            // 1.停止播放
            views.playerView.stop();
            // 2.显示投屏按钮
            BaseVideoPlayerView videoPlayer = views.playerView;
            videoPlayer.setDlnaVisibility(true);
        }
        if (event.state == 2) {
            views.playerView.setDlnaVisibility(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The watch-video task fires on every destroy, however long the video actually played.
        views.playerView.destroy();
        // 任务触发点：观看视频
        TaskHelper.getInstance().executeTask(TaskHelper.TaskType.WATCH_VIDEO);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one. The url extra is then
        // played directly, without the asynchronous resolve step initPage uses.
        setIntent(intent);
        playUrl = getIntent().getStringExtra("url");
        views.playerView.play(playUrl);
        views.playerView.setVideoName(getIntent().getStringExtra("name"));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume so playback follows the activity's visibility.
        views.playerView.pause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent event) {
        views.playerView.getPlayer().setSpeed(event.speed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        views.playerView.resume();
    }



    /**
     * 底部菜单列表触发
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(PlayerActionEvent event) {
        // Action codes 2, 4 and 6 open the speed, auto-close and skip head/tail dialogs; any other
        // code does nothing.
        switch (event.action) {
            case 2 -> // 弹出播放速度列表。
                PlaySpeedMenuDialog.show(getSupportFragmentManager());
            case 4 -> // 弹出定时关闭列表。
                AutoCloseMenuListDialog.show(getSupportFragmentManager(), null, 0);
            case 6 -> // 跳过片头片尾..
                SkipHeadTailMenuListDialog.show(getSupportFragmentManager());
            default -> {
            }
        }
    }

    /**
     * 播放事件监听
     */
    public class PlayerEventListener implements PlayerControllerListener, PlayerAdapter.PlayerStatusListener {

        @Override
        public void onAction(int action) {
            // 无动作
        }

        @Override
        public boolean onShareClick(View v) {
            return false;
        }

        @Override
        public boolean onLockClick(View v) {
            return false;
        }

        @Override
        public boolean onRotateClick(View v) {
            // 标记旋转，待屏幕方向变化后处理
            pendingRotate = true;
            return false;
        }

        @Override
        public boolean onMenuClick(View v) {
            return false;
        }

        @Override
        public boolean onBackClick(View v) {
            finish();// 关闭当前活动
            return true;
        }

        @Override
        public boolean onPlayStateClick(View v, boolean success) {
            return false;
        }

        @Override
        public boolean onFullscreenClick(View v, boolean isFullscreen) {
            return false;
        }

        @Override
        public void onCheckedChanged(View v, boolean isChecked) {

        }

        @Override
        public void onSpeedChanged(float speed) {

        }

        @Override
        public boolean onDlnaClick(View v) {
            return false;
        }

        @Override
        public boolean onNextClick(View v) {
            return false;
        }

        @Override
        public boolean onProgressChanged(View v, int progress, float ratio) {
            return false;
        }

        @Override
        public boolean onListClick(View v) {
            return false;
        }

        @Override
        public int getCurrentPlayPosition() {
            return 0;
        }

        @Override
        public int getCurrentPlayDuration() {
            return 0;
        }

        @Override
        public void onStatusChanged(int status, Object args) {
            // While the cast view is shown, status changes do not touch the buffering indicator.
            if (views.playerView.isDlnaShowing()) {
                return;
            }
            // Status 4 shows buffering in the extra view; any other status hides it.
            PlayerExtraView.setBuffering(views.extraView, status == 4);
        }

    }

    /**
     * Looks up the player, extra view and root layout by id. It must be built after the content
     * view is set, because before that the lookups return null.
     */
    static class PlayerViews {

        BaseVideoPlayerView playerView;
        PlayerExtraView extraView;
        FrameLayout rootLayout;

        PlayerViews(@NonNull BaseActivity act) {
            playerView = act.findViewById(R.id.detail_player);
            extraView = act.findViewById(R.id.player_extra_view);
            rootLayout = act.findViewById(R.id.layout_root);
        }
    }



}
