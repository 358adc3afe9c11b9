package com.galvivo.module.room;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.events.CommentEvent;
import app.net.ApiCallback;
import app.net.HostManager;
import app.net.ServerUrls;
import app.playrecord.PlayRecordManager;
import app.testing.ServerApplication;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.base.model.proto.ChatRoomProto;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.loading.RoomLoadingActivity;
import com.galvivo.user.UserProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import net.dorvevan.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J39 watch-together rooms: creating a room from the loading screen, and the room socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class RoomJobsTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl())
                && ServerUrls.watchSearchSocketUrl != null);
        AtomicReference<Object> handshake = new AtomicReference<>();
        ApiClient.getInstance().requestPublicKey(callback(handshake));
        await(() -> handshake.get() != null);
        assertTrue(String.valueOf(handshake.get()), handshake.get() instanceof ApiResult);
    }

    private static <T> ApiCallback<T> callback(AtomicReference<Object> answer) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T body) {
                answer.set(body == null ? "" : body);
            }

            @Override
            public boolean onFailure(Throwable e) {
                answer.set(e);
                return true;
            }
        };
    }

    private static long logIn() {
        String name = "room" + System.nanoTime();
        AtomicReference<Object> registered = new AtomicReference<>();
        UserProvider.getInstance().register(name, "secret1", callback(registered));
        await(() -> registered.get() != null);
        AtomicReference<Object> login = new AtomicReference<>();
        UserProvider.getInstance().requestLoginByName(name, "secret1", callback(login));
        await(() -> login.get() != null);
        assertFalse(String.valueOf(login.get()), login.get() instanceof Throwable);
        return UserProvider.getInstance().getUser().getUserId();
    }

    private static ChatRoomProto.ChatRoomVO fetch(long roomId) {
        AtomicReference<ChatRoomProto.ChatRoomVO> room = new AtomicReference<>();
        PlayRecordManager.fetchRoom(null, roomId, (success, vo) -> room.set(vo));
        await(() -> room.get() != null);
        return room.get();
    }

    @Test
    public void aRoomCreatedFromTheLoadingScreenIsFetchedBackWhenItsDetailOpens() {
        long userId = logIn();
        ChatSocketManager.getInstance().connect(context);
        await(() -> CIMPushManager.isConnected(context));
        String title = "一起看" + System.nanoTime();
        RoomLoadingActivity.Companion.start(context, title, "周末一起看", 105L, "", userId, "");
        Intent loading = shadowOf(context).getNextStartedActivity();
        Robolectric.buildActivity(RoomLoadingActivity.class, loading).setup();

        AtomicReference<Intent> detail = new AtomicReference<>();
        await(() -> {
            Intent next = shadowOf(context).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(RoomDetailActvity.class.getName())) {
                detail.set(next);
            }
            return detail.get() != null;
        });
        assertEquals(105, detail.get().getIntExtra("movieId", -1));
        RoomSessionManager.getInstance().roomInfo = null;
        Robolectric.buildActivity(RoomDetailActvity.class, detail.get()).setup();
        await(() -> RoomSessionManager.getInstance().roomInfo != null);
        ChatRoomProto.ChatRoomVO room = RoomSessionManager.getInstance().roomInfo;
        assertEquals(title, room.getRoomName());
        assertEquals(105, room.getVideoId());
        assertEquals(userId, room.getCreatorId());
        assertFalse(RoomSessionManager.getInstance().isAudience());
    }

    /** Another member of the room: a plain client of the room socket (the CIM wire format: one JSON frame a line). */
    private static final class Member implements AutoCloseable {
        final Socket socket;
        final BufferedReader in;
        final Writer out;

        Member(String roomId, String uid) throws Exception {
            String address = ServerUrls.watchSearchSocketUrl.replaceAll("^.*://", "").replace("/", "");
            socket = new Socket(address.substring(0, address.lastIndexOf(':')), Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            send("client_bind", new JSONObject().put("uid", uid));
            send("room_bind", new JSONObject().put("roomId", roomId).put("uid", uid));
        }

        void send(String key, JSONObject data) throws Exception {
            out.write(new JSONObject().put("type", "sent").put("key", key).put("data", data) + "\n");
            out.flush();
        }

        JSONObject nextMessage(String action) throws Exception {
            while (true) {
                JSONObject frame = new JSONObject(in.readLine());
                if ("message".equals(frame.optString("type")) && action.equals(frame.optString("action"))) {
                    return new JSONObject(frame.getString("extra"));
                }
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    @Test
    public void theHostsPlayStateReachesAnotherMemberAndTheirMessagesReachTheHost() throws Exception {
        long userId = logIn();
        AtomicReference<String> created = new AtomicReference<>();
        PlayRecordManager.createRoom(context, "同步" + System.nanoTime(), "", 106L, "", "lineA", "", (ok, videoId, roomId) -> created.set(roomId));
        await(() -> created.get() != null);
        RoomSessionManager.getInstance().roomInfo = fetch(Long.parseLong(created.get()));
        assertEquals(userId, RoomSessionManager.getInstance().roomInfo.getCreatorId());
        assertFalse(RoomSessionManager.getInstance().isAudience());

        ChatSocketManager.getInstance().connect(context);
        await(() -> CIMPushManager.isConnected(context));
        try (Member member = new Member(created.get(), "77")) {
            await(() -> ServerApplication.server().roomSocket.rooms.getOrDefault(created.get(), java.util.Collections.emptySet()).contains("77"));
            ChatSocketManager.getInstance().sendBind(context);
            ChatSocketManager.getInstance().sendPlayStatus(context, 106, 42000L, true, true);
            JSONObject control = member.nextMessage("video_control");
            assertEquals(created.get(), control.getString("roomId"));
            assertEquals(String.valueOf(userId), control.getString("uid"));
            assertEquals("106", control.getString("videoId"));
            assertEquals("42000", control.getString("videoProgress"));
            assertEquals("1", control.getString("pause"));
            assertEquals("1", control.getString("updateProgress"));
            assertEquals("lineA", control.getString("playSource"));
            assertEquals("1", control.getString("videoNum"));

            Received received = new Received();
            EventBus.getDefault().register(received);
            member.send("video_control", new JSONObject().put("roomId", created.get()).put("uid", "77").put("videoNum", "2"));
            await(() -> received.last.get() != null);
            EventBus.getDefault().unregister(received);
            assertEquals("77", new JSONObject(received.last.get().message.getExtra()).getString("uid"));
        }
    }

    /** Keeps the last video_control message the app receives. */
    public static final class Received {
        final AtomicReference<CommentEvent> last = new AtomicReference<>();

        @Subscribe(sticky = true)
        public void onMessage(CommentEvent event) {
            if ("video_control".equals(event.message.getAction())) {
                last.set(event);
            }
        }
    }
}
