/*
 * This singleton ties live-room screens to the CIM socket. joinRoom stores the observer in joined
 * and in ObserverRegistry, then sends the join at once or starts a connection. In that second case
 * onConnectFinished later sends joins for every room in joined. Outgoing messages wait in sending,
 * keyed by their exact SentBody, until onSendFinished reports that body. Incoming callbacks reach
 * observers looked up per room in ObserverRegistry, and a lost or failed connection is reported to
 * every joined room.
 */
package com.galvivo.chat;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.module.room.ChatSocketManager;
import com.galvivo.plugin.chat.ChatMessage;
import com.galvivo.plugin.chat.ChatObserver;
import com.galvivo.plugin.chat.MessageException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import app.utils.AppContext;
import app.utils.JsonUtils;

/**
 * The live-room chat transport, on the CIM room socket: "live_join" / "live_exit" / "live_message" requests go out
 * (joined once the join is sent; a non-200 "live_join" reply fails it), and "live_message" and "live_event" messages
 * (receiver = the room id, extra = the sender's data) come in and reach the room's observers.
 */
public class ChatClient implements CIMEventListener {

    private static final String KEY_JOIN = "live_join";
    private static final String KEY_EXIT = "live_exit";
    private static final String ACTION_MESSAGE = "live_message";
    private static final String ACTION_EVENT = "live_event";

    private static final ChatClient instance = new ChatClient();

    /**
     * Maps a room id to the observer given to joinRoom. Only rooms in this map accept incoming
     * messages, get rejoined after a reconnect and receive connection errors.
     */
    private final Map<Integer, ChatObserver> joined = new HashMap<>();
    /**
     * This is an identity map because onSendFinished hands back the same SentBody object. Two
     * messages with identical content therefore stay separate entries.
     */
    private final Map<SentBody, ChatMessage> sending = new IdentityHashMap<>();

    public static ChatClient getInstance() {
        return instance;
    }

    public void joinRoom(int roomId, ChatObserver observer) {
        Context context = AppContext.getContext();
        // The listener is added on every join and removed in exitRoom once no joined rooms remain.
        CIMListenerManager.registerMessageListener(this);
        joined.put(roomId, observer);
        ObserverRegistry.getInstance().register(roomId, observer);
        if (CIMPushManager.isConnected(context)) {
            sendJoin(context, roomId);
        } else {
            // While disconnected, the join is deferred. onConnectFinished sends it for each room
            // in joined.
            ChatSocketManager.connectSocket(context);
        }
    }

    public void exitRoom(int roomId) {
        Context context = AppContext.getContext();
        ChatObserver observer = joined.remove(roomId);
        if (observer != null) {
            ObserverRegistry.getInstance().unregister(observer);
        }
        // The exit request is sent even if the room was never joined.
        SentBody body = roomBody(KEY_EXIT, roomId);
        CIMPushManager.sendRequest(context, body);
        if (joined.isEmpty()) {
            CIMListenerManager.removeMessageListener(this);
        }
    }

    /** Sends the message to its room; the room's observers get onMessageSent once it is out. */
    public void sendMessage(ChatMessage message) {
        Context context = AppContext.getContext();
        SentBody body = roomBody(ACTION_MESSAGE, message.getRoomId());
        body.put("type", String.valueOf(message.getType()));
        body.put("content", message.getContent());
        // The uid, nickname and avatar are sent only when the message has a sender.
        if (message.getSender() != null) {
            body.put("uid", message.getSender().getUid());
            body.put("nickname", message.getSender().getNickname());
            body.put("avatar", message.getSender().getAvatar());
        }
        // When disconnected, the room's observers get onConnectionError and the message is
        // dropped, not queued.
        if (!CIMPushManager.isConnected(context)) {
            dispatchError(message.getRoomId(), new MessageException("聊天室未连接"));
            return;
        }
        // The entry is stored before sendRequest, so it already exists whenever onSendFinished
        // looks it up.
        synchronized (sending) {
            sending.put(body, message);
        }
        CIMPushManager.sendRequest(context, body);
    }

    @Override
    public void onMessageReceived(Message message) {
        String action = message.getAction();
        // Any other action belongs to other listeners and is ignored.
        if (!ACTION_MESSAGE.equals(action) && !ACTION_EVENT.equals(action)) {
            return;
        }
        // The receiver field carries the room id. If it is empty or not a number it becomes -1,
        // which only matches if room -1 was joined.
        int roomId = parseInt(message.getReceiver(), -1);
        if (!joined.containsKey(roomId)) {
            return;
        }
        JSONObject extra = JsonUtils.parseObject(message.getExtra());
        ChatMessage chat = new ChatMessage();
        chat.setRoomId(roomId);
        chat.setState(ChatMessage.STATE_RECEIVED);
        chat.setContent(message.getContent());
        // The type comes from extra when it is present. Otherwise a live_message defaults to text
        // and a live_event defaults to system.
        chat.setType(parseInt(JsonUtils.getString(extra, "type"),
                ACTION_MESSAGE.equals(action) ? ChatMessage.TYPE_TEXT : ChatMessage.TYPE_SYSTEM));
        chat.setSenderType(parseInt(JsonUtils.getString(extra, "senderType"), 0));
        chat.setSender(new ChatMessage.Sender(message.getSender(),
                JsonUtils.getString(extra, "nickname"), JsonUtils.getString(extra, "avatar")));
        // getObservers returns a copy, so an observer may unregister while delivery is running.
        for (ChatObserver observer : ObserverRegistry.getInstance().getObservers(roomId)) {
            if (ACTION_MESSAGE.equals(action)) {
                observer.onMessageReceived(chat);
            } else {
                observer.onMessageEvent(chat);
            }
        }
    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {
        // Only failed joins are handled here: the key is live_join and the code is anything but
        // "200".
        if (!KEY_JOIN.equals(replyBody.getKey()) || "200".equals(replyBody.getCode())) {
            return;
        }
        int roomId = parseInt(replyBody.get("roomId"), -1);
        ChatMessage message = new ChatMessage();
        message.setRoomId(roomId);
        message.setType(ChatMessage.TYPE_SYSTEM);
        message.setContent(replyBody.getMessage());
        for (ChatObserver observer : ObserverRegistry.getInstance().getObservers(roomId)) {
            observer.onJoinFailed(message, new MessageException(String.valueOf(replyBody.getMessage())));
        }
    }

    @Override
    public void onSendFinished(SentBody sentBody) {
        // Once a join request has been sent, the observers of that room get onConnectionSuccess.
        // No entry in sending is involved.
        if (KEY_JOIN.equals(sentBody.getKey())) {
            int roomId = parseInt(sentBody.get("roomId"), -1);
            for (ChatObserver observer : ObserverRegistry.getInstance().getObservers(roomId)) {
                observer.onConnectionSuccess();
            }
            return;
        }
        ChatMessage message;
        synchronized (sending) {
            // Removing the entry means each message reports onMessageSent at most once. Bodies
            // never stored here, such as exit requests, give null.
            message = sending.remove(sentBody);
        }
        if (message == null) {
            return;
        }
        for (ChatObserver observer : ObserverRegistry.getInstance().getObservers(message.getRoomId())) {
            observer.onMessageSent(message);
        }
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    @Override
    public void onConnectFinished(boolean hasAutoBind) {
        Context context = AppContext.getContext();
        // Each connect, including a reconnect, sends the join again for every room still in
        // joined.
        for (Integer roomId : joined.keySet()) {
            sendJoin(context, roomId);
        }
    }

    @Override
    public void onConnectionClosed() {
        dispatchErrors(new MessageException("聊天室连接已断开"));
    }

    @Override
    public void onConnectFailed() {
        dispatchErrors(new MessageException("聊天室连接失败"));
    }

    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    private void dispatchErrors(MessageException e) {
        for (Integer roomId : joined.keySet()) {
            dispatchError(roomId, e);
        }
    }

    private void dispatchError(int roomId, MessageException e) {
        for (ChatObserver observer : ObserverRegistry.getInstance().getObservers(roomId)) {
            observer.onConnectionError(e);
        }
    }

    private static void sendJoin(Context context, int roomId) {
        CIMPushManager.sendRequest(context, roomBody(KEY_JOIN, roomId));
    }

    private static SentBody roomBody(String key, int roomId) {
        SentBody body = new SentBody();
        body.setKey(key);
        body.put("roomId", String.valueOf(roomId));
        return body;
    }

    /**
     * Null or empty input gives the fallback, and surrounding spaces are trimmed. For example, "
     * 12 " gives 12 and "abc" gives the fallback.
     */
    private static int parseInt(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
