/*
 * Shows one live room, with a player on top and a chat view below it that the chat provider
 * supplies. The room arrives in one of two ways: as a ready data object in the launch intent, or
 * from a room id alone through RoomLoadCallback, which calls setupPlayer on success. Until then
 * the state layout shows loading. setupPlayer starts playback, configures and joins the chat room,
 * and registers LiveChatHandler for its messages. LivePlayerListener receives controller and
 * status events, and rotation toggles a chat input bar that is shown only in landscape.
 */
package com.galvivo.module.live;

import app.utils.ActivityNavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.dandanaixc.android.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.player.BasePlayerActivity;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.plugin.provider.ServiceLocator;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.ChatRoomInputView;
import com.galvivo.views.StatefulLayout;

import com.galvivo.plugin.chat.ChatRoomConfig;
import com.galvivo.plugin.chat.ChatView;

import app.utils.DensityUtil;

public class ActivityLive extends BasePlayerActivity implements View.OnClickListener {

    /**
     * Filled from the intent or, after a network load, by RoomLoadCallback.onNext, which is why it
     * is package-private. setupPlayer reads every room field from it, so it must be set before
     * that call.
     */
    RespRoomWrapper.DataBean roomData;

    /**
     * Holds -1 when the intent carried no id. It is replaced by the data's own id when room data
     * came in the intent, and it is used both to fetch room data and to open the chat input.
     */
    private int roomId;
    private LivePlayerListener playerListener;
    /**
     * Package-private so RoomLoadCallback can switch the state layout to its error view.
     */
    LayoutHolder layouts;
    /**
     * One handler per activity, registered in setupPlayer as the chat observer for the joined
     * room.
     */
    private LiveChatHandler chatHandler = new LiveChatHandler();
    private ChatRoomInputView chatInputView;

    private IChatProvider chatProvider;
    private ChatView chatView;

    /**
     * Sends a request by room id with a plain SubscriberAdapter, so nothing in this class handles
     * the reply.
     */
    private void requestRoomStatus() {
        RoomApiClient.getInstance().requestStringById(roomId, new SubscriberAdapter<>());
    }

    /**
     * Relies on roomData being set, on layouts and playerListener being built in initView, and on
     * chatProvider and chatView being created in createBottomView. It is called either straight
     * from initView or from RoomLoadCallback.onNext after a fetch.
     */
    final void setupPlayer() {
        TaskHelper.getInstance().executeTask(TaskHelper.TaskType.WATCH_LIVE);
        // Replaces the loading view that initView shows for both entry paths.
        layouts.state.showContent();
        playerView.play(roomData.getUrl1());
        // Copies the room's display fields into the chat config; configChatView runs before
        // joinRoom and before the observer is registered.
        ChatRoomConfig props = new ChatRoomConfig();
        props.setBackground(roomData.getImgBg());
        props.setIcon(roomData.getUicon());
        props.setDescription(roomData.getDes());
        props.setName(roomData.getName());
        props.setStatus(roomData.getStatus());
        chatProvider.configChatView(chatView, props);
        chatView.joinRoom(roomData.getId());
        chatProvider.registerObserver(roomData.getId(), chatHandler);
        playerView.setOnControllerListener(playerListener);
        playerView.setOnPlayerStatusListener(playerListener);
        requestRoomStatus();
    }

    /**
     * Entry point with only an id, so initView loads the room through fetchRoomData. The extra key
     * must match the one initView reads.
     */
    public static void startWithRoomId(Context context, int roomId) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomId", roomId);
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Entry point with full room data, which skips the network load; initView reads it back with
     * getSerializableExtra under the same key.
     */
    public static void startWithRoomData(Context context, RespRoomWrapper.DataBean roomData) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomData", roomData);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void initStatusBar(Context context) {
        // Runs only on API 21 and later, where setStatusBarColor and setNavigationBarColor exist;
        // both bars end up transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(201326592);
            window.getDecorView().setSystemUiVisibility(1792);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected View createBottomView() {
        chatProvider = (IChatProvider) ServiceLocator.getInstance().getProvider(IChatProvider.class);
        chatView = chatProvider.createChatView(this);
        return chatView.getChatView();
    }

    /**
     * Keeps the player at a fixed ratio of the screen width: for example, a width of 1080 gives
     * 1080 × 0.557 = 601.56, which the cast truncates to 601.
     */
    @Override
    protected int getPlayerHeight() {
        return (int) (DensityUtil.getScreenWidth(this) * 0.557f);
    }

    @Override
    protected int getPlayerMode() {
        return 3;
    }

    /**
     * Looks up the four container views once, so setupPlayer and RoomLoadCallback reach them
     * through fields.
     */
    static class LayoutHolder {
        FrameLayout holder;
        FrameLayout playerHolder;
        StatefulLayout state;
        FrameLayout root;

        LayoutHolder(Activity activity) {
            holder = activity.findViewById(R.id.layout_holder);
            playerHolder = activity.findViewById(R.id.layout_player_holder);
            state = activity.findViewById(R.id.layout_state);
            root = activity.findViewById(R.id.layout_root);
        }
    }

    @Override
    protected void initView() {
        layouts = new LayoutHolder(this);
        // A missing extra gives -1.
        roomId = getIntent().getIntExtra("roomId", -1);
        roomData = (RespRoomWrapper.DataBean) getIntent().getSerializableExtra("roomData");
        viewHolder.rootLayout.setBackgroundColor(-1);
        // Created before setupPlayer can run, because setupPlayer attaches it to playerView as
        // both controller and status listener.
        playerListener = new LivePlayerListener(this);
        layouts.state.showLoading();
        chatInputView = findViewById(R.id.player_input_view);
        chatInputView.setOnClickListener(this);
        // Room data from the intent takes precedence over the id: the id is then taken from the
        // data and no request is made.
        if (roomData != null) {
            roomId = roomData.getId();
            setupPlayer();
        }else {
            fetchRoomData();
        }
    }

    /**
     * Each call makes a fresh RoomLoadCallback. On failure, its retry button calls back here, so a
     * retry repeats the same request with the current roomId.
     */
    public void fetchRoomData() {
        RoomApiClient.getInstance().getRoomInfo(roomId, new RoomLoadCallback(this));
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait and updates both the requested orientation
        // and the controller so they agree; only in portrait does it leave the activity.
        if (playerView != null
                && playerView.getController()
                .getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.getController()
                    .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The chat input bar opens the chat input for the current room id; clicks on other views
        // do nothing.
        switch (view.getId()) {
            case R.id.player_input_view:
                com.galvivo.chat.view.ChatInputHelper.showInput(this, roomId);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the resources rather than from newConfig. Rotating to
        // portrait hides the input bar with GONE, so it takes no layout space.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chatInputView.setVisibility(View.VISIBLE);
        } else {
            chatInputView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the chat view created in createBottomView, after the base teardown.
        chatView.release();
    }


}
