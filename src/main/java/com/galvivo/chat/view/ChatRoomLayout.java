/*
 * Shows a chat room: a header with cover, avatar, title, subtitle, live status and online count
 * above a scrolling message list. Chat callbacks are not applied directly. Each one is packed into
 * an android Message and sent through the MessageHandler built with this view as its callback.
 * handleMessage then appends the chat message and scrolls, or updates the online count. initViews
 * must run before any callback or setConfig, since both use the handler and views it creates.
 * joinRoom records the room that release later exits and that the footer opens.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.chat.R;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.views.StatefulLayout;

import com.galvivo.chat.ChatClient;

import com.galvivo.plugin.provider.ServiceLocator;

import thread.util.MessageHandler;

import com.galvivo.chat.view.RoomNavigator;

import com.galvivo.plugin.chat.ChatMessage;
import com.galvivo.plugin.chat.ChatObserver;
import com.galvivo.plugin.chat.ChatRoomConfig;
import com.galvivo.plugin.chat.ChatView;
import com.galvivo.plugin.chat.OnlineInfo;

import app.log.Logger;

/**
 * 聊天组件
 */
public class ChatRoomLayout extends BaseLayout implements ChatObserver, MessageHandler.MessageCallback, ChatView {

    private RoomViews views;

    private MessageHandler handler;

    private ChatAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * -1 means no room joined; release skips exiting in that case, and the footer then opens
     * details with -1.
     */
    private int roomId = -1;

    /**
     * Set by setConfig and read by loadCover, which setConfig calls after assigning it.
     */
    private ChatRoomConfig chatConfig;

    /**
     * Marks handler messages that carry a ChatMessage to append.
     */
    private final int MSG_ROOM_MESSAGE = 1000;

    /**
     * Marks handler messages that carry OnlineInfo for the count label.
     */
    private final int MSG_ONLINE_COUNT = 1001;

    public ChatRoomLayout(Context context) {
        super(context);
    }

    public ChatRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getChatView() {
        return this;
    }

    /**
     * Loads the avatar only when an IChatProvider is registered. An empty avatar URL in the config
     * is passed on as "" and not skipped.
     */
    private void loadCover() {
        IChatProvider provider = (IChatProvider) ServiceLocator.getInstance().getProvider(IChatProvider.class);
        if (provider != null) {
            provider.getConfiguration();
            String url = "";
            if (!TextUtils.isEmpty(chatConfig.getAvatarUrl())) {
                url = chatConfig.getAvatarUrl();
            }
            ImageLoader.showUrlWithPlaceholder(views.avatar, url, null);
        }
    }

    @Override
    public void joinRoom(int roomId) {
        this.roomId = roomId;
        // Passes this view as the room's observer, so the callbacks below start arriving for this
        // room.
        ChatClient.getInstance().joinRoom(roomId, this);
    }

    @Override
    public void release() {
        if (roomId == -1) return;
        ChatClient.getInstance().exitRoom(roomId);
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        Logger.log("onMessageReceived", message);
        postChatMessage(message);
    }

    /**
     * Errors are passed on with a null message to onJoinFailed, which only logs.
     */
    @Override
    public void onConnectionError(MessageException exception) {
        onJoinFailed(null, exception);
    }

    @Override
    public void onMessageSent(ChatMessage message) {
        Logger.log("onMessageSent", message);
        postChatMessage(message);
    }

    /**
     * An event message is both shown in the list and checked for an online count, so one event can
     * post two handler messages.
     */
    @Override
    public void onMessageEvent(ChatMessage message) {
        Logger.log("onMessageEvent", message);
        postChatMessage(message);
        dispatchOnlineCount(message);
    }

    /**
     * Nothing is posted when the content is empty or OnlineInfo.parse returns null.
     */
    private void dispatchOnlineCount(ChatMessage message) {
        if (!TextUtils.isEmpty(message.getContent())) {
            OnlineInfo onlineInfo = OnlineInfo.parse(message.getContent());
            if (onlineInfo != null) {
                Message msg = Message.obtain();
                msg.obj = onlineInfo;
                msg.what = MSG_ONLINE_COUNT;
                handler.sendMessage(msg);
            }
        }
    }

    private void postChatMessage(ChatMessage message) {
        Message msg = Message.obtain();
        msg.obj = message;
        msg.what = MSG_ROOM_MESSAGE;
        handler.sendMessage(msg);
    }

    @Override
    public void onJoinFailed(ChatMessage message, MessageException e) {
        Logger.log("onJoinFailed", message);
    }

    @Override
    public void onConnectionSuccess() {
        Logger.debug("onConnectionSuccess");
    }

    /**
     * After appending, the list scrolls to the last item; with 10 items, for example, it scrolls
     * to position 9.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_ROOM_MESSAGE:
                ChatMessage chatMessage = (ChatMessage) message.obj;
                adapter.addMessage(chatMessage);
                views.messageList.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case MSG_ONLINE_COUNT:
                OnlineInfo onlineInfo = (OnlineInfo) message.obj;
                views.onlineCountText.setText("在线：" + onlineInfo.getCount());
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        views = new RoomViews(rootView);
        handler = new MessageHandler(this);
        adapter = new ChatAdapter(getContext());
        // The adapter gets its base list interface before it is attached to the RecyclerView.
        adapter.setBaseListInterface(new SimpleBaseListInterfaceImpl());
        views.messageList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        views.messageList.setLayoutManager(layoutManager);
        views.footerBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads roomId at click time, so the room joined most recently is opened.
                RoomNavigator.openDetail(getContext(), roomId);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_room_layout;
    }

    /**
     * A missing cover URL falls back to the default cover drawable, which also serves as the
     * placeholder while a URL loads. A status of 0 selects the ended label and any other value the
     * live label.
     */
    @Override
    public void setConfig(ChatRoomConfig chatConfig) {
        this.chatConfig = chatConfig;
        views.titleText.setText(chatConfig.getTitle());
        views.subtitleText.setText(chatConfig.getSubtitle());
        if (!TextUtils.isEmpty(this.chatConfig.getCoverUrl())) {
            ImageLoader.showUrlWithOptions(views.coverImage, chatConfig.getCoverUrl(), getResources().getDrawable(R.drawable.chat_default_cover), true);
        } else {
            ImageLoader.showDrawable(views.coverImage, getResources().getDrawable(R.drawable.chat_default_cover), true);
        }
        views.statusText.setText(chatConfig.getStatus() == 0 ? "直播结束" : "正在直播");
        loadCover();
    }

    /**
     * Holds the child views found once from the inflated root for the methods above.
     */
    private class RoomViews {

        ImageView avatar;

        ImageView coverImage;

        TextView titleText;

        TextView subtitleText;

        TextView statusText;

        TextView onlineCountText;

        RecyclerView messageList;

        RelativeLayout footerBar;

        StatefulLayout stateLayout;

        RoomViews(View rootView) {
            avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
            coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            subtitleText = (TextView) rootView.findViewById(R.id.tv_subtitle);
            statusText = (TextView) rootView.findViewById(R.id.tv_status);
            onlineCountText = (TextView) rootView.findViewById(R.id.tv_online_count);
            messageList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            footerBar = (RelativeLayout) rootView.findViewById(R.id.layout_footer);
            stateLayout = (StatefulLayout) rootView.findViewById(R.id.stateful_layout);
        }
    }
}
