/*
 * Full-screen room playback screen. start packs a movie id, cover and create flag into the Intent.
 * initPage reads them back and hands them to RoomDetailLayout to start playing. It then sets up
 * the event bus, screen type tracking, a battery receiver, an interstitial ad dialog and the ad
 * scenes. Each new instance finishes the one before it through a static field. Back presses go
 * first to the player layout, then to a disband-room dialog when the session forbids a direct
 * exit. onDestroy releases the player, event bus, ads, battery receiver and chat socket. onPause
 * releases screen type tracking and the receiver early when the activity is finishing.
 */
package com.galvivo.module.room.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.DimenUtils;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.RoomDetailLayout;
import com.galvivo.third.screen_lock.BatteryChangeReceiver;
import com.galvivo.views.RoomManagerDialog;
import com.galvivo.views.widgets.ToastUtils;

import com.galvivo.module.room.RoomSessionManager;

import app.utils.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galvivo.module.room.ChatSocketManager;
import com.galvivo.module.room.ScreenTypeStore;

import app.events.AppCloseEvent;

import thread.util.BackgroundExecutor2;

import ads.MaxAdsManager;

public class RoomDetailActvity extends BaseActivity {
    RoomDetailLayout playerLayout;
    /**
     * -1 means no id: start ignores it and parseIntent treats it as a failure.
     */
    private int movieId = -1;
    private String cover;
    private BatteryChangeReceiver batteryReceiver;
    private boolean isCreate;

    /**
     * Set in initPage and cleared in onDestroy; initPage finishes whatever instance it still
     * holds.
     */
    private static RoomDetailActvity instance;

    /**
     * Nulls the field after unregistering, so the calls from onPause and onDestroy unregister only
     * once between them.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }
    /**
     * Ignores id -1. When called from an existing room screen, that screen is finished before the
     * new one launches, so rooms replace each other instead of stacking.
     */
    public static void start(Context context, int id, String cover,boolean create) {
        if (id == -1) {
            return;
        }

        if (context instanceof RoomDetailActvity) {
            ((Activity)context).finish();
        }
        Intent intent = new Intent(context, RoomDetailActvity.class);
        intent.putExtra("movieId", id);
        intent.putExtra("cover", cover);
        intent.putExtra("create",create);
        context.startActivity(intent);
    }

    public static void startWithoutCover(Context context, int id,boolean create) {
        start(context, id, "",create);
    }

    /**
     * Stores the room id, the password, and the room id again as cover in the session manager,
     * then launches with an empty cover extra. videoId must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException before the activity starts.
     */
    public static void startWithParams(Context context, String videoId, String roomId, boolean create, String password) {
        RoomSessionManager.getInstance().cover = roomId + "";
        RoomSessionManager.getInstance().roomId = roomId + "";
        RoomSessionManager.getInstance().password = password;
        startWithoutCover(context, Integer.parseInt(videoId),create);
    }


    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Covers launches that did not go through start from a room screen, so an older room
        // screen is still closed.
        if (instance != null) instance.finish();
        instance = this;

        // Without a valid movie id the screen shows a toast and closes before registering with
        // EventBus or creating the player. This is why the teardown paths check playerLayout for
        // null.
        if(!parseIntent()) {
            ToastUtils.getInstance().show("参数获取异常！");
            finish();
            return;
        }

        EventBus.getDefault().register(this);

        // 初始化播放器布局
        playerLayout = findViewById(R.id.room_detail_player);
        playerLayout.setActivity(this); // 设置Activity引用
        // ScreenTypeStore gets both the activity and the layout. onConfigurationChanged feeds it,
        // and release in onPause ends it.
        ScreenTypeStore.getInstance().attach(this, playerLayout);

        // The top padding is set to the status bar height because setupWindow lays the content out
        // under a transparent status bar.
        playerLayout.setPadding(playerLayout.getPaddingTop(), DimenUtils.getStatusBarHeight(AppContext.getContext()), playerLayout.getPaddingRight(), playerLayout.getPaddingBottom());
        // 开始播放
        playerLayout.startPlay(movieId, cover,isCreate);

        com.galvivo.adv.views.AdvDialog.show(this, AppContext.getInteger(R.integer.ad_interstitial_play));

        registerBatteryReceiver();

        MaxAdsManager.getInstance().preloadPlayPauseScene(this, false);
        MaxAdsManager.getInstance().loadOrShowPlaybackDetailScene(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.room_player;
    }

    @Override
    public void setupWindow(Context context) {
        super.setupWindow(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }
    }
    /**
     * Reads the movie id, cover and create flag. It returns false only when the id is absent or
     * -1, and cover is null when that extra is missing.
     */
    public boolean parseIntent() {
        Intent intent = getIntent();
        movieId = intent.getIntExtra("movieId",-1);
        cover = getIntent().getStringExtra("cover");
        isCreate = intent.getBooleanExtra("create",false);
        return movieId == -1 ? false : true;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        if(playerLayout != null) {
            playerLayout.onSkinChanged();
        }
    }

    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryChangeReceiver();
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playerLayout.onActivityResult(requestCode,resultCode,data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCloseAppEvent(AppCloseEvent event) {
        Log.d("AutoClosePlayManager", "onAutoCloseAppEvent ... ");
        Toast.makeText(this, "播放定时关闭...", Toast.LENGTH_LONG).show();
        BackgroundExecutor2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity(); //退出整个应用
                Process.killProcess(Process.myPid());
            }
        }, 100);
    }
    /*
    * 重写onBackPressed，返回键用返回，房主返回键是解散房间弹窗
    * */
    @Override
    public void onBackPressed() {

        // 先让播放器布局处理返回事件
        if (playerLayout.handleBackPressed()) {
            return;
        }
        // Reached only when the player layout did not consume the press. If the session does not
        // allow a plain exit, the disband dialog is shown instead of leaving.
        if(!RoomSessionManager.getInstance().canExitDirectly()){
            RoomManagerDialog.disbandRoom(this);
            return;
        }

        // 播放器布局没有处理再由Activity处理
        super.onBackPressed();
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only portrait lets the player fit system windows; every other orientation value draws it
        // edge to edge. The flag is set before the base call, so the layout is ready when the
        // orientation changes.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            playerLayout.setFitsSystemWindows(true);
        } else {
            playerLayout.setFitsSystemWindows(false);
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so ScreenTypeStore can react to rotations the activity handles without being
        // recreated.
        ScreenTypeStore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference and the room password so neither outlives this screen.
        instance = null;
        RoomSessionManager.getInstance().password = null;
        ChatSocketManager.getInstance().removeListener(this);
        // 停止播放
        if(playerLayout != null) {
            playerLayout.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        //手动回收广告
        com.galvivo.adv.AdvManager.getInstance().release(this);

        // Does nothing if onPause already unregistered the receiver.
        unregisterBatteryReceiver();
        // Closes the chat socket for this screen after it was removed as a listener above.
        ChatSocketManager.getInstance().close(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when finishing: screen type tracking and the battery receiver are released at pause
        // instead of waiting for onDestroy.
        if(isFinishing()){
            ScreenTypeStore.getInstance().release();
            unregisterBatteryReceiver();
        }
    }
}
