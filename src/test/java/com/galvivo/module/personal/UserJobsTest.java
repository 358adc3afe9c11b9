/*
 * Robolectric end-to-end tests against the server that ServerApplication provides. Each test
 * drives real screens with clicks and typed text, waits with await for asynchronous answers, and
 * checks toasts, visible views and UserProvider state. Helpers collect the visible text of a view
 * tree, find the first matching view, open the Mine tab and the screens it launches, and fetch a
 * drama from the list API. setUp waits until the home-tab config has arrived and logs out, so each
 * test starts signed out.
 */
package com.galvivo.module.personal;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.net.RxSchedulers;
import app.net.ServiceFactory;
import app.store.PreferenceManager2;
import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.module.player.MovieCommentPager;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.request.net.data.CommentRequest;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.RoomListResp;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserLoginActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.user.UserRegisterActivity;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.MovieTitleView;
import com.galvivo.views.ScoreRatingDialog;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's jobs through their screens: log in, favourites, comments and rating, unread badge, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class UserJobsTest {

    @Before
    public void setUp() {
        // Waiting for config.home.tabs.v4 makes sure the config load has finished before any
        // screen is built.
        await(() -> ConfigManager.getInstance().getConfigItem("config.home.tabs.v4") != null);
        // Clears any user signed in by an earlier test through logIn or a login screen.
        UserProvider.getInstance().logout();
    }

    private static String newName(String prefix) {
        // A name unique to each run from nanoTime modulo 10^9, for example u123456789, so repeated
        // runs do not reuse users the server already holds.
        return prefix + System.nanoTime() % 1_000_000_000L;
    }

    private static void texts(View view, List<String> into) {
        // Hidden or invisible views are skipped along with all their children, so only text a user
        // could see is collected; empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        texts(view, into);
        return into;
    }

    /**
     * Depth-first, testing a parent before its children and returning the first match in child
     * order, or null.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The launcher activity showing the Mine tab. */
    private static MainTabActivity mine() {
        // setup() runs the activity through resume; selectTab then switches to the tab tagged f1,
        // and the assert checks that the tab bar really marks it checked.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab("f1");
        assertTrue(((Checkable) main.findViewById(R.id.main_tab_bar).findViewWithTag("f1")).isChecked());
        return main;
    }

    private static Fragment minePage(MainTabActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("f1");
    }

    /** The screen a click on the Mine page opens, started from the intent it sent. */
    private static CommonFragmentActivity openFromMine(MainTabActivity main, int entry) {
        // The click only records an intent; the target activity is built from that intent by hand,
        // and getNextStartedActivity consumes it.
        minePage(main).getView().findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }

    private static DramaBean drama(String id) {
        AtomicReference<DramaListResponse> list = new AtomicReference<>();
        // The callback only stores the response, and await polls for it. The first drama of the
        // list is returned, so an empty list fails with an index exception.
        MovieApi.getInstance().fetchVodList(1, 1, id, "", new SubscriberAdapter<DramaListResponse>() {
            @Override
            public void onNext(DramaListResponse response) {
                list.set(response);
            }
        });
        await(() -> list.get() != null);
        return list.get().getData().getList().get(0);
    }

    @Test
    public void loginScreenRefusesAWrongPasswordThenRegistersLogsInAndMineShowsTheUser() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.q).performClick();
        assertEquals("登录名不能为空", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.r).performClick();
        // Registration is opened for a result, so its result intent can later be delivered back to
        // this login screen.
        Intent registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(UserRegisterActivity.class.getName(), registerIntent.getComponent().getClassName());
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, registerIntent).setup().get();
        String name = newName("u");
        type(register.getWindow().getDecorView(), R.id.et_username, name);
        type(register.getWindow().getDecorView(), R.id.et_password, "secret1");
        type(register.getWindow().getDecorView(), R.id.et_password_confirm, "secret1");
        register.findViewById(R.id.tv_register).performClick();
        await(register::isFinishing);
        // 1000 is the result code delivered back to the login screen below.
        assertEquals(1000, shadowOf(register).getResultCode());

        type(login.getWindow().getDecorView(), R.id.a, name);
        type(login.getWindow().getDecorView(), R.id.b, "wrong12");
        login.findViewById(R.id.q).performClick();
        // A wrong password only toasts: the screen stays open and nobody is signed in.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserProvider.getInstance().isLogin());

        // the register screen's result fills in the name and password and logs in
        shadowOf(login).receiveResult(registerIntent, 1000, shadowOf(register).getResultIntent());
        // Delivering the register result alone is enough to log in; nothing is typed or clicked
        // after it.
        await(login::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(UserProvider.getInstance().isLogin());
        assertEquals(name, UserProvider.getInstance().getUsername());

        // A freshly built Mine tab shows the new user's name and no longer shows the sign-in
        // label.
        List<String> mine = texts(minePage(mine()).getView());
        assertTrue(mine.toString(), mine.contains(name));
        assertFalse(mine.toString(), mine.contains("登录/注册"));

        // the password is filled in on the next login screen only after a login with "remember password" on
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(name, ((EditText) again.findViewById(R.id.a)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.b)).getText().toString());
        type(again.getWindow().getDecorView(), R.id.b, "secret1");
        again.findViewById(R.id.l).performClick();
        again.findViewById(R.id.q).performClick();
        await(again::isFinishing);
        UserLoginActivity remembered = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("secret1", ((EditText) remembered.findViewById(R.id.b)).getText().toString());
    }

    @Test
    public void favouritesNeedLoginBySmsAndListTheServersFavourites() {
        MainTabActivity main = mine();
        // Signed out, the favourites entry opens ActivityLogin instead of the favourites list.
        minePage(main).getView().findViewById(R.id.layout_favorite).performClick();
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, loginIntent).setup().get();
        // "139" plus up to eight digits from nanoTime, giving a new phone user on each run.
        String phone = "139" + System.nanoTime() % 100_000_000L;
        type(login.getWindow().getDecorView(), R.id.edit_account, phone);
        login.findViewById(R.id.send_btn).performClick();
        await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The verification code is read from the test server's store, since no SMS is sent.
        type(login.getWindow().getDecorView(), R.id.edit_vercode, ServerApplication.server().store.phoneCodes.get(phone));
        login.findViewById(R.id.btn_submit).performClick();
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserProvider.getInstance().isLogin());
        // Mine shows the phone number as the signed-in user.
        assertTrue(texts(minePage(mine()).getView()).contains(phone));

        DramaBean drama = drama("");
        AtomicReference<String> added = new AtomicReference<>();
        // The favourite is added through AccountApiClient.deleteAddress, and its answer is awaited
        // so the server holds it before the favourites screen loads.
        AccountApiClient.getInstance().deleteAddress(drama.getId(), new SubscriberAdapter<String>() {
            @Override
            public void onNext(String favoriteId) {
                added.set(favoriteId);
            }
        });
        await(() -> added.get() != null);

        CommonFragmentActivity favourites = openFromMine(mine(), R.id.layout_favorite);
        View page = favourites.getWindow().getDecorView();
        // The favourites list loads asynchronously, so the test polls until the drama's name is
        // visible.
        await(() -> texts(page).contains(drama.getName()));
    }

    @Test
    public void aCommentFromThePlayPageIsListedAndTranslatedAReplyReachesTheServerAndARatingChangesTheStars() {
        logIn(newName("c"), true);
        DramaBean drama = drama("");
        // start() is given the application context, so the intent is taken from the application's
        // shadow and the activity is built from it.
        PlayDetailActvity.start(RuntimeEnvironment.getApplication(), drama.getId());
        PlayDetailActvity activity = Robolectric.buildActivity(PlayDetailActvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View page = activity.getWindow().getDecorView();
        // The comment tab is recognised by visible text starting with the comment label, not by an
        // id.
        Predicate<View> commentTab = v -> v instanceof MovieTitleView && texts(v).stream().anyMatch(t -> t.startsWith("评论"));
        // Waiting for the drama's name as well ensures the detail data has loaded before the tab
        // is clicked.
        await(() -> find(page, commentTab) != null && texts(page).contains(drama.getName()));
        find(page, commentTab).performClick();
        MovieCommentPager comments = (MovieCommentPager) find(page, v -> v instanceof MovieCommentPager);

        comments.findViewById(R.id.tv_edit).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        // The nanoTime suffix makes the text unique, so the matches below find this comment and no
        // older one.
        String text = "好看 " + System.nanoTime();
        ((EditText) input.findViewById(R.id.edit_content)).setText(text);
        input.findViewById(R.id.fl_btn_send).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerListAdapter listed = (RecyclerListAdapter) ((RecyclerView) comments.findViewById(R.id.recycler_view)).getAdapter();
        // The comment must first reach the adapter's data, then appear as a bound card, before it
        // can be long-clicked.
        await(() -> listed.getItems().stream().anyMatch(item -> text.equals(((CommentRequest) item.getData()).getContent())));
        await(() -> find(comments, v -> v instanceof CommentCardImpl && texts(v).contains(text)) != null);
        find(comments, v -> v instanceof CommentCardImpl && texts(v).contains(text)).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The translate entry is the popup view whose visible texts are exactly that one label.
        find(menu, v -> texts(v).equals(List.of("翻译"))).performClick();
        View translation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The translation dialog must show a bracketed tag, a space and then the original text.
        await(() -> texts(translation).stream().anyMatch(t -> t.startsWith("[") && t.endsWith("] " + text)));

        PreferenceManager2.getInstance().putLong("send_last_time", 0);
        // The reply targets the first listed comment; the awaited toast shows that the server
        // accepted it.
        CommentInputDialog.showComment(activity, 2, (CommentRequest) listed.getItems().get(0).getData(), "", drama.getName(), null);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_content)).setText("同感");
        input.findViewById(R.id.fl_btn_send).performClick();
        await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second drama is fetched for rating; its star value is kept so it can be compared after
        // the rating.
        DramaBean rare = drama("110");
        float stars = rare.getStars();
        AtomicReference<Object> rated = new AtomicReference<>();
        ScoreRatingDialog.showRatingDialog(activity, rare, (code, data) -> rated.set(data));
        ScoreRatingDialog rating = (ScoreRatingDialog) ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btn_submit).performClick();
        // Submitting before any rating change only toasts and sends nothing.
        assertEquals("请滑动评分后再提交！", ShadowToast.getTextOfLatestToast());
        // Calls the rating callback directly in place of a slide, choosing the lowest value.
        rating.onRatingChange(1f);
        rating.findViewById(R.id.btn_submit).performClick();
        await(() -> rated.get() != null);
        // The dialog updates the same bean it was given, so its stars can be read without a new
        // fetch.
        assertTrue(rare.getStars() + " < " + stars, rare.getStars() < stars);
        assertEquals("您的评分已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyToTheUsersCommentLightsTheMineMessageBadge() {
        String author = newName("a");
        logIn(author, true);
        DramaBean drama = drama("");
        // The episode key includes the author's unique name, so the comment list queried below
        // holds only this test's comment.
        String movieKey = "第2集 " + author;
        AtomicReference<String> posted = new AtomicReference<>();
        SubscriberAdapter<String> done = new SubscriberAdapter<String>() {
            @Override
            public void onNext(String message) {
                posted.set(message);
            }
        };
        // 0 in the reply-target position posts a top-level comment; the reply below passes the
        // comment's id there.
        MovieApi.getInstance().submitMovieComment(drama.getId(), movieKey, 0, "我的评论", 0, drama.getName(), 2, done);
        await(() -> posted.get() != null);

        MainTabActivity main = mine();
        // Before any reply, the fetched unread info reports nothing new, and the badge is hidden.
        await(() -> main.getUnreadMsgInfo() != null);
        assertFalse(main.getUnreadMsgInfo().hasNewMsg());
        View badge = minePage(main).getView().findViewById(R.id.v_msg);
        assertEquals(View.GONE, badge.getVisibility());

        // A second user replies, since the badge is meant for replies from others.
        logIn(newName("b"), true);
        Map<String, String> params = new HashMap<>();
        params.put("movieId", String.valueOf(drama.getId()));
        params.put("movieKey", movieKey);
        AtomicReference<String> list = new AtomicReference<>();
        // A raw GET through ServiceFactory reads the comment's targetId, which the reply must
        // refer to.
        ServiceFactory.getDefault().get("api/comment/getMovieCommentList.do", new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers()).subscribe(list::set);
        await(() -> list.get() != null);
        int commentId = JsonParser.parseString(list.get()).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("targetId").getAsInt();
        // Cleared so that the await below waits for the reply's answer, not the first post's.
        posted.set(null);
        MovieApi.getInstance().submitMovieComment(drama.getId(), movieKey, commentId, "回复你", 0, drama.getName(), 2, done);
        await(() -> posted.get() != null);

        logIn(author, false);
        // The user state is refetched after switching back, since the activity does not learn of
        // the reply by itself.
        main.refreshUserState();
        await(() -> main.getUnreadMsgInfo().hasNewMsg());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void feedbackIsSubmittedFromMineListedAndItsRepliesAreReadInTheMessageCentre() throws Exception {
        logIn(newName("k"), true);
        MainTabActivity main = mine();
        CommonFragmentActivity host = openFromMine(main, R.id.layout_feedback);
        View form = host.getWindow().getDecorView();
        // A one-character description is refused with a toast before anything is sent.
        type(form, R.id.edit_content, "短");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("问题描述不能大于200字符，或小于5个字符", ShadowToast.getTextOfLatestToast());
        // Long enough to pass the length check, and unique so the list lookup below finds this
        // entry.
        String text = "播放到一半卡住了 " + System.nanoTime();
        type(form, R.id.edit_content, text);
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> "提交成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));

        Bundle args = new Bundle();
        args.putBoolean("isFeedbackList", true);
        // isFeedbackList makes the same host screen show the submitted list instead of the form.
        CommonFragmentActivity.start(host, FragmentFeedbackHost.class, args);
        Activity list = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerListAdapter listed = (RecyclerListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        await(() -> listed.getItems().stream().anyMatch(item -> text.equals(((RoomListResp.FeedbackItem) item.getData()).getContent())));

        // the operator answers twice; reading the replies in the message centre clears the Mine badge
        int id = ((RoomListResp.FeedbackItem) listed.getItems().get(0).getData()).getId();
        for (String reply : List.of("已修复", "请更新")) {
            // Replies are posted straight to the test server's reply endpoint with its operatorKey
            // and URL-encoded text; opening and closing the stream sends the GET.
            new URL(ServerApplication.server().getUrl() + "/api/v1/feedback/reply?id=" + id + "&content=" + java.net.URLEncoder.encode(reply, "UTF-8")
                    + "&operatorKey=" + ServerApplication.server().store.operatorKey).openStream().close();
        }
        main.refreshUserState();
        // Polls until the unread info exists and reports the operator's replies.
        await(() -> main.getUnreadMsgInfo() != null && main.getUnreadMsgInfo().hasNewMsg());
        minePage(main).getView().findViewById(R.id.iv_msg).performClick();
        Activity centre = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        centre.findViewById(R.id.layout_feedback_reply).performClick();
        Activity replies = Robolectric.buildActivity(FeedbackReplyListActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView shown = replies.findViewById(R.id.recycler_view);
        // Waits until both replies are laid out as rows before scrolling.
        await(() -> shown.getChildCount() >= 2);
        long t = SystemClock.uptimeMillis();
        // A drag up the list at x 50: down at y 300, a move to y 100 after 100 ms, and up at y 100
        // after 1000 ms. Each step holds the action, the time offset and y.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0, 300}, {MotionEvent.ACTION_MOVE, 100, 100}, {MotionEvent.ACTION_UP, 1000, 100}}) {
            shown.dispatchTouchEvent(MotionEvent.obtain(t, t + step[1], step[0], 50, step[2], 0));
        }
        // The refresh runs inside the poll, because the unread state changes only when it is
        // fetched again.
        await(() -> {
            main.refreshUserState();
            return !main.getUnreadMsgInfo().hasNewMsg();
        });
        // Once the replies are read, the Mine badge is hidden again.
        assertEquals(View.GONE, minePage(main).getView().findViewById(R.id.v_msg).getVisibility());
    }
}
