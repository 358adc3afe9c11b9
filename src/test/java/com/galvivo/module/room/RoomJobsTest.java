/*
 * Drives the watch-together room flows end to end under Robolectric against the test server that
 * ServerApplication provides. The room tab is switched on in the server's home-tab config, and a
 * room is then created, joined and controlled through the app's own screens. Other members are
 * simulated by Member, a raw TCP client that writes and reads newline-delimited JSON frames on the
 * server's room socket. The helpers chain: openRoomTab feeds enter, which goes from the room card
 * through RoomEditActivity and RoomLoadingActivity to openRoom. The single test runs its phases in
 * order and shares the RoomSessionManager singleton, the logged-in user and the room id and title
 * made in the first phase.
 */
package com.galvivo.module.room;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.net.HostManager;
import app.net.RxSchedulers;
import app.net.ServerUrls;
import app.parse.DramaParser;
import app.testing.ServerApplication;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.card.RoomIdCardImpl;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.detail.RoomEditActivity;
import com.galvivo.module.room.loading.RoomLoadingActivity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.user.UserProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.dorvevan.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Watch-together rooms, from the room tab, with the room socket's other members as plain socket clients. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class RoomJobsTest {
    @Before
    public void setUp() {
        // Blocks until the app's base URL points at the test server and the room socket URL is
        // known. Then the public-key handshake must come back as an ApiResult; if it does not, the
        // assertion message shows whatever came back instead.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl())
                && ServerUrls.watchSearchSocketUrl != null);
        Object handshake = ServerApplication.<ApiResult>call(ApiClient.getInstance()::requestPublicKey);
        assertTrue(String.valueOf(handshake), handshake instanceof ApiResult);
    }

    private static long logIn() {
        // The nanoTime suffix gives every call a fresh user name, so each phase acts as a
        // different account from the one before.
        String name = "room" + System.nanoTime();
        ServerApplication.logIn(name, true);
        return UserProvider.getInstance().getUser().getUserId();
    }

    /** Waits for the condition while the clock runs on with it (the players post their start with delays). */
    private static void awaitRunning(BooleanSupplier condition) {
        await(() -> {
            // Each poll moves the main looper's fake clock on by 50 ms and runs whatever became
            // due, so tasks the players post with delays get to run while the condition is
            // rechecked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static boolean shows(View view, String text) {
        // Matches by substring against every TextView under the view, so a shorter text is also
        // found inside a longer line.
        return find(view, TextView.class).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    private static Intent next(Class<?> screen) {
        // Drains the application's started-activity queue, dropping intents for other screens
        // until one for the wanted class turns up. Dropped intents are gone for good, so this must
        // be called after the click that starts the screen and before any other read of the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName(), next);
        return next;
    }

    /** MainTabActivity with the room tab (f13) among the server's tabs, on that tab. */
    private static Fragment openRoomTab() {
        // Edits the server's stored config in place, adding a tab entry tagged f13. The app is
        // then told the server URL is set, and the test waits until AppConfig lists an f13 tab
        // before launching.
        JsonObject tabs = ServerApplication.server().store.config.getAsJsonObject("config.home.tabs.v4");
        tabs.add("room", JsonParser.parseString("{\"tag\": \"f13\", \"name\": \"一起看\", \"enable\": true, \"open\": false}"));
        ((ServerApplication) RuntimeEnvironment.getApplication()).onServerUrlSet();
        await(() -> AppConfig.getHomeTabs().stream().anyMatch(tab -> "f13".equals(tab.getId())));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        // setup() takes the activity through create, start and resume. The tab bar button and the
        // fragment are both found by the same f13 tag.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
        ViewGroup tabBar = main.findViewById(R.id.main_tab_bar);
        tabBar.findViewWithTag("f13").performClick();
        return main.getSupportFragmentManager().findFragmentByTag("f13");
    }

    /** The room screen the loading page opens. */
    private static ActivityController<RoomDetailActvity> openRoom(Intent loading) {
        Robolectric.buildActivity(RoomLoadingActivity.class, loading).setup();
        AtomicReference<Intent> detail = new AtomicReference<>();
        await(() -> {
            // Each poll takes one started intent and keeps it only if it targets
            // RoomDetailActvity; any other intent started by the loading page is discarded.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(RoomDetailActvity.class.getName())) {
                detail.set(next);
            }
            return detail.get() != null;
        });
        return Robolectric.buildActivity(RoomDetailActvity.class, detail.get()).setup();
    }

    private static CoreVideoPlayer player(Activity room) {
        // Uses the first BaseVideoPlayerView in the window, so the screen must contain at least
        // one.
        return find(room.getWindow().getDecorView(), BaseVideoPlayerView.class).get(0).getCorePlayer();
    }

    /** Opens the room from its card on the room tab, giving the password the card asks for. */
    private static ActivityController<RoomDetailActvity> enter(String roomName, String password) {
        Fragment tab = openRoomTab();
        // The tab's room list loads asynchronously, so the test waits until a card shows the room
        // name and then clicks the first card that matches.
        await(() -> find(tab.getView(), RoomIdCardImpl.class).stream().anyMatch(card -> shows(card, roomName)));
        find(tab.getView(), RoomIdCardImpl.class).stream().filter(card -> shows(card, roomName)).findFirst().get().performClick();
        // The card leads to the edit page, where the password is typed and submitted. Submitting
        // starts the loading page, which openRoom then follows.
        RoomEditActivity edit = Robolectric.buildActivity(RoomEditActivity.class, next(RoomEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.edit_password)).setText(password);
        edit.findViewById(R.id.btn_submit).performClick();
        return openRoom(next(RoomLoadingActivity.class));
    }

    /** Another member of the room: a plain client of the room socket (the CIM wire format: one JSON frame a line). */
    private static final class Member implements AutoCloseable {
        final Socket socket;
        final BufferedReader in;
        final Writer out;

        Member(String roomId, String uid, String pwd) throws Exception {
            String address = ServerUrls.watchSearchSocketUrl.replaceAll("^.*://", "").replace("/", "");
            socket = new Socket(address.substring(0, address.lastIndexOf(':')), Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
            // With a 10 s read timeout, nextMessage fails with a timeout instead of blocking
            // forever when no matching frame arrives.
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The connection is bound to the uid first and then joins the room with the password,
            // in that order.
            send("client_bind", new JSONObject().put("uid", uid));
            send("room_bind", new JSONObject().put("roomId", roomId).put("uid", uid).put("pwd", pwd));
        }

        void send(String key, JSONObject data) throws Exception {
            // Each outgoing frame is {"type":"sent","key":key,"data":data} followed by a newline.
            out.write(new JSONObject().put("type", "sent").put("key", key).put("data", data) + "\n");
            out.flush();
        }

        /** The next message of the action whose extra has the field at the value. */
        JSONObject nextMessage(String action, String field, String value) throws Exception {
            while (true) {
                // Reads frame after frame and skips any that is not of type "message" with the
                // given action and the field at the value. The extra field holds JSON as a string,
                // so it is parsed again for both the check and the result.
                JSONObject frame = new JSONObject(in.readLine());
                if ("message".equals(frame.optString("type")) && action.equals(frame.optString("action"))
                        && value.equals(new JSONObject(frame.getString("extra")).optString(field))) {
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
    public void aRoomCreatedFromTheTabIsFollowedByItsMembersAndTakesOnlyItsPassword() throws Exception {
        Fragment tab = openRoomTab();
        tab.getView().findViewById(R.id.tv_create_room).performClick();
        RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class, next(RoomCreateActivity.class)).setup().get();
        // While logged out, the create button only shows this toast.
        create.findViewById(R.id.tv_create_room).performClick(); // logged out: asked to log in first
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        long hostId = logIn();
        // The select button opens ActivitySearch. The test skips the search itself: it fetches
        // drama 105 from the API and returns it as that screen's result.
        create.findViewById(R.id.tv_select).performClick();
        Object detail = ServerApplication.call(cb -> ApiClient.getInstance().getDramaDetail(Collections.singletonMap("id", "105"))
                .compose(RxSchedulers.applySchedulers()).subscribe(cb));
        shadowOf(create).receiveResult(next(ActivitySearch.class), Activity.RESULT_OK,
                new Intent().putExtra("data", DramaParser.parseDrama(((ApiResult) detail).getData())));
        // The random suffix of up to five digits lets the later phases find this room's card by
        // its title.
        String title = "一起看" + System.nanoTime() % 100000;
        ((EditText) create.findViewById(R.id.et_title)).setText(title);
        ((EditText) create.findViewById(R.id.et_pwd)).setText("pass12");
        create.findViewById(R.id.tv_create_room).performClick();

        // A duration of 600000 ms, or 600 s, fixes the scale the seek check below depends on.
        GSYVideoManager.instance().setDuration(600000);
        ActivityController<RoomDetailActvity> hostPage = openRoom(next(RoomLoadingActivity.class));
        RoomDetailActvity host = hostPage.get();
        awaitRunning(() -> RoomSessionManager.getInstance().roomInfo != null && player(host).isPlaying());
        assertFalse(find(host.getWindow().getDecorView(), TextView.class).stream() // the comment drawer's list stays in its drawer
                .anyMatch(text -> text.isShown() && text.getText().toString().contains("加载失败")));
        ChatRoomProto.ChatRoomVO room = RoomSessionManager.getInstance().roomInfo;
        assertEquals(title, room.getRoomName());
        assertEquals(105, room.getVideoId());
        assertEquals(hostId, room.getCreatorId());
        String movie = player(host).getDataSource();
        String roomId = String.valueOf(room.getId());

        // Member "77" joins with the room's password. The test then waits until the server's room
        // socket lists it, so that it receives the control messages that follow.
        try (Member member = new Member(roomId, "77", "pass12")) {
            await(() -> ServerApplication.server().roomSocket.rooms.get(roomId).contains("77"));
            View controller = (View) find(host.getWindow().getDecorView(), BaseVideoPlayerView.class).get(0).controller;
            controller.findViewById(R.id.btn_play_toggle).performClick();
            // Going by these assertions, the first toggle pauses the video and sends pause "0",
            // and the second resumes it and sends pause "1". Both messages carry updateProgress
            // "1".
            JSONObject pause = member.nextMessage("video_control", "updateProgress", "1");
            assertEquals("0", pause.getString("pause"));
            assertEquals("105", pause.getString("videoId"));
            assertFalse(player(host).isPlaying());
            Thread.sleep(250);
            controller.findViewById(R.id.btn_play_toggle).performClick();
            assertEquals("1", member.nextMessage("video_control", "updateProgress", "1").getString("pause"));
            assertTrue(player(host).isPlaying());

            View progress = controller.findViewById(R.id.progress_bar);
            // The bar is measured at 1000 px wide, so a release at x=500 is the midpoint. Half of
            // 600 s is 300, which is the videoProgress expected, give or take 3.
            progress.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
            progress.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 10, 0));
            long seeked = Long.parseLong(member.nextMessage("video_control", "updateProgress", "1").getString("videoProgress"));
            assertTrue(String.valueOf(seeked), Math.abs(seeked - 300) <= 3);

            // Tapping the edit container opens the input dialog. The message sent from it must
            // reach the member carrying the host's uid.
            host.findViewById(R.id.edit_container).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_input)).setText("晚上好");
            input.findViewById(R.id.tv_send).performClick();
            assertEquals(String.valueOf(hostId), member.nextMessage("chat_room_message", "content", "晚上好").getString("uid"));
            member.send("chat_room_message", new JSONObject().put("roomId", roomId).put("uid", "77").put("username", "阿七")
                    .put("format", "0").put("content", "来了"));
            View chat = host.findViewById(R.id.recycler_view);
            // A RecyclerView only binds rows once it has been measured and laid out, so the test
            // does both on every poll until the member's chat and the host's chat both appear.
            awaitRunning(() -> {
                chat.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                chat.layout(0, 0, 1000, 2000);
                return shows(chat, "来了") && shows(chat, "晚上好");
            });
        }
        // The host's page is torn down before a new user tries to enter.
        hostPage.pause().stop().destroy();

        logIn();
        // A fresh user gives the wrong password. The room page is expected to finish and to show
        // the wrong-password toast.
        ActivityController<RoomDetailActvity> refused = enter(title, "wrong99");
        awaitRunning(refused.get()::isFinishing);
        assertEquals("房间密码错误", ShadowToast.getTextOfLatestToast());
        refused.pause().stop().destroy();

        // This socket client is bound with the creator's uid and an empty password, so the control
        // messages it sends arrive as the room owner's.
        try (Member owner = new Member(roomId, String.valueOf(hostId), "")) {
            RoomDetailActvity guest = enter(title, "pass12").get();
            // The guest must be in audience mode and play the same data source the host played.
            awaitRunning(() -> RoomSessionManager.getInstance().isAudience() && player(guest).isPlaying());
            assertEquals(movie, player(guest).getDataSource());
            // Pause "0" at progress 120 should leave the guest stopped with its position within 2
            // of 120.
            owner.send("video_control", new JSONObject().put("roomId", roomId).put("uid", hostId).put("videoId", "105")
                    .put("playSource", room.getPlaySource()).put("videoNum", "1").put("videoProgress", "120")
                    .put("videoAdjustTime", System.currentTimeMillis()).put("pause", "0").put("updateProgress", "1"));
            awaitRunning(() -> !player(guest).isPlaying() && Math.abs(player(guest).getCurrentPosition() - 120) <= 2);
            // Pause "1" at progress 240, stamped 300000 ms in the past, should resume the guest at
            // 240 + 300 = 540 or later.
            owner.send("video_control", new JSONObject().put("roomId", roomId).put("uid", hostId).put("videoId", "105")
                    .put("playSource", room.getPlaySource()).put("videoNum", "1").put("videoProgress", "240")
                    .put("videoAdjustTime", String.valueOf(System.currentTimeMillis() - 300_000)).put("pause", "1").put("updateProgress", "1"));
            awaitRunning(() -> player(guest).isPlaying() && player(guest).getCurrentPosition() >= 540);
        }
    }
}
