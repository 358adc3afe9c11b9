package com.galvivo.module.room;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.events.CommentEvent;
import app.net.ServerUrls;

/**
 * The watch-together room socket on the CIM client: binds the user, joins the room, sends the play state and
 * posts each room message as a sticky CommentEvent.
 */
public class ChatSocketManager {

    private static final String TAG = "ChatSocketManager";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ChatSocketManager instance;

    /**
     * Keys 0 to 7; the map is unmodifiable and shared with every caller.
     */
    private static final Map<Integer, Integer> EMOJI_MAP;

    static {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        map.put(0, R.drawable.room_emoji_0);
        map.put(1, R.drawable.room_emoji_1);
        map.put(2, R.drawable.room_emoji_2);
        map.put(3, R.drawable.room_emoji_3);
        map.put(4, R.drawable.room_emoji_4);
        map.put(5, R.drawable.room_emoji_5);
        map.put(6, R.drawable.room_emoji_6);
        map.put(7, R.drawable.room_emoji_7);
        EMOJI_MAP = Collections.unmodifiableMap(map);
    }

    public String movieId;

    private String playSource;
    private int episode = -1;

    private final CIMEventListener roomListener = new CIMEventListener() {
        @Override
        public void onMessageReceived(Message message) {
            // Sticky, so a subscriber that registers later still gets the last message.
            EventBus.getDefault().postSticky(new CommentEvent(message));
        }

        @Override
        public void onReplyReceived(ReplyBody replyBody) {
        }

        @Override
        public void onSendFinished(SentBody sentBody) {
        }

        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
        }

        @Override
        public void onConnectFinished(boolean hasAutoBind) {
        }

        @Override
        public void onConnectionClosed() {
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public int getEventDispatchOrder() {
            return Integer.MAX_VALUE;
        }
    };

    public static ChatSocketManager getInstance() {
        if (instance == null) {
            synchronized (ChatSocketManager.class) {
                if (instance == null) {
                    instance = new ChatSocketManager();
                }
            }
        }
        return instance;
    }

    /** Connects to the room socket; the account is bound on connecting and the server answers "client_bind". */
    public void connect(Context context) {
        // Registered before connecting so messages that arrive on connect reach the room listener.
        CIMListenerManager.registerMessageListener(roomListener);
        connectSocket(context);
    }

    /** Opens the CIM connection to the room socket (the "watchTogether" plugin's host:port), binding the user's account. */
    public static void connectSocket(Context context) {
        String address = ServerUrls.watchSearchSocketUrl;
        if (address != null && address.contains("://")) {
            address = address.substring(address.indexOf("://") + 3);
        }
        // The host is everything before the last colon. A missing colon, or one in first place,
        // leaves no host.
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon <= 0) {
            Log.w(TAG, "no room socket address: " + ServerUrls.watchSearchSocketUrl);
            return;
        }
        int port;
        try {
            // Slashes are removed, so "9000/" reads as 9000; any other text after the port fails
            // and the connection is not opened.
            port = Integer.parseInt(address.substring(colon + 1).replace("/", "").trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad room socket address: " + address);
            return;
        }
        // The account is bound before connecting.
        CIMPushManager.bind(context, userId());
        CIMPushManager.connect(context, address.substring(0, colon), port);
    }

    /** Closes the connection; the server tells the room with a "user_exit" message. */
    public void close(Context context) {
        CIMListenerManager.removeMessageListener(roomListener);
        CIMPushManager.destroy(context);
        // Cleared so later play states fall back to the room info; movieId is kept.
        playSource = null;
        episode = -1;
    }

    public void addListener(CIMEventListener listener) {
        CIMListenerManager.registerMessageListener(listener);
    }

    public void removeListener(Object listener) {
        if (listener instanceof CIMEventListener) {
            CIMListenerManager.removeMessageListener((CIMEventListener) listener);
        }
    }

    /**
     * Joins the current room with the bound account and the password given on entering (kept in the session's title);
     * the others get a "newcomer" message, a locked room refuses a wrong password with a "room_bind" reply.
     */
    public void sendBind(Context context) {
        Map<String, String> data = roomBody();
        UserResp.User user = UserProvider.getInstance().getUser();
        UserResp.UserDetail detail = UserProvider.getInstance().getUserDetail();
        if (user != null) {
            data.put("username", user.getNickName());
        }
        if (detail != null) {
            data.put("userHeadImg", detail.getAvatar());
        }
        // Sent even when null, as are the name and avatar in sendMessage.
        data.put("pwd", RoomSessionManager.getInstance().password);
        send(context, "room_bind", data);
    }

    /** Sends a text line (format 0) to the room; the others get it as a "chat_room_message". */
    public void sendMessage(Context context, String content) {
        Map<String, String> data = roomBody();
        UserResp.User user = UserProvider.getInstance().getUser();
        UserResp.UserDetail detail = UserProvider.getInstance().getUserDetail();
        data.put("format", "0");
        data.put("username", user != null ? user.getNickName() : null);
        data.put("headimg", detail != null ? detail.getAvatar() : null);
        data.put("content", content);
        send(context, "chat_room_message", data);
    }

    /** Keeps the connection alive, and reconnects a lost one. */
    public void sendHeartbeat(Context context) {
        if (context == null) {
            return;
        }
        // A lost connection is reconnected instead of being sent a pong.
        if (!CIMPushManager.isConnected(context)) {
            connect(context);
            return;
        }
        CIMPushManager.pong(context);
    }

    /**
     * Sends the owner's play state to the room: "videoProgress" carries the progress in seconds, "pause" the playing
     * flag as 1/0, "updateProgress" 1 when the others must seek to the progress.
     */
    public void sendPlayStatus(Context context, int movieId, long progress, boolean playing, boolean force) {
        Map<String, String> data = roomBody();
        data.put("videoId", String.valueOf(movieId));
        data.put("videoProgress", String.valueOf(progress));
        // The sender's wall-clock time in milliseconds.
        data.put("videoAdjustTime", String.valueOf(System.currentTimeMillis()));
        data.put("pause", playing ? "1" : "0");
        data.put("updateProgress", force ? "1" : "0");
        putVideo(data);
        send(context, "video_control", data);
    }

    /** Tells the room that the owner switched to another source or episode. */
    public void sendSourceSelected(Context context, String source, int episode) {
        // Kept so later play states carry this source and episode through putVideo.
        this.playSource = source;
        this.episode = episode;
        Map<String, String> data = roomBody();
        if (!TextUtils.isEmpty(movieId)) {
            data.put("videoId", movieId);
        }
        // A new source starts at 0 with the playing flag set and a forced seek.
        data.put("videoProgress", "0");
        data.put("videoAdjustTime", String.valueOf(System.currentTimeMillis()));
        data.put("pause", "1");
        data.put("updateProgress", "1");
        putVideo(data);
        send(context, "video_control", data);
    }

    /** The owner closes the room; everyone in it gets a "dissolve" message. */
    public void dissolveRoom(Context context) {
        send(context, "dissolve", roomBody());
    }

    /** Emoji index of a room chat line to its drawable. */
    public Map<Integer, Integer> getEmojiMap() {
        return EMOJI_MAP;
    }

    private void putVideo(Map<String, String> data) {
        ChatRoomProto.ChatRoomVO room = RoomSessionManager.getInstance().roomInfo;
        // The last selected source, else the room's; when both are missing the key is left out.
        String source = playSource != null ? playSource : room != null ? room.getPlaySource() : null;
        // -1 means no episode chosen; then the room's video number is used, else 0.
        int num = episode >= 0 ? episode : room != null ? room.getVideoNum() : 0;
        if (source != null) {
            data.put("playSource", source);
        }
        data.put("videoNum", String.valueOf(num));
    }

    private Map<String, String> roomBody() {
        Map<String, String> data = new LinkedHashMap<>();
        ChatRoomProto.ChatRoomVO room = RoomSessionManager.getInstance().roomInfo;
        // The loaded room's id wins over the stored roomId; when both are missing the key is left
        // out.
        String roomId = room != null ? String.valueOf(room.getId()) : RoomSessionManager.getInstance().roomId;
        if (roomId != null) {
            data.put("roomId", roomId);
        }
        data.put("uid", userId());
        return data;
    }

    private static void send(Context context, String key, Map<String, String> data) {
        // A null context drops the request without telling the caller.
        if (context == null) {
            return;
        }
        SentBody body = new SentBody();
        body.setKey(key);
        body.putAll(data);
        CIMPushManager.sendRequest(context, body);
    }

    private static String userId() {
        UserResp.User user = UserProvider.getInstance().getUser();
        // "0" when no user is logged in.
        return user != null ? String.valueOf(user.getUserId()) : "0";
    }
}
