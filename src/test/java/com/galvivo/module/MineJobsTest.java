/*
 * Drives the user's own screens end to end against the in-process test server. Each test starts
 * from a freshly logged-in user, clicks through activities built by Robolectric, and checks both
 * what the views show and what the server's store holds afterwards. Navigation is followed by
 * reading the next started activity from an application or activity shadow and building it, so
 * each step relies on the click before it having queued that intent. Server state such as balance,
 * invite codes and config is set or read directly on the server's store, and config edits reach
 * the app only after onServerUrlSet() and an await on the reloaded value.
 */
package com.galvivo.module;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorvevan.ApiClient;
import app.net.HostManager;
import com.base.model.proto.ApiResultProto.ApiResult;
import app.cards.TabHelper;
import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.InviteItemCardImpl;
import com.galvivo.engineer.EngineerActivity;
import com.galvivo.module.invite.ActivityInvite;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.invite.InviteTitleView;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentAccountAddressAdd;
import com.galvivo.request.net.data.RespAccountAddress;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.DialogQrcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

/** The Mine tab, wallet and withdraw, invites and the share poster and engineer mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class MineJobsTest {
    /**
     * The Robolectric application, used for string lookups and to read the activities each click
     * starts.
     */
    private Application context;
    /**
     * Unique per test, so every test gets its own user record in the shared server store and
     * starts from zero points and a fresh balance.
     */
    private String userName;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Requests must not start before the host manager points at the test server; otherwise the
        // handshake and login below would go to another base URL.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        // The public-key handshake runs before login; the assertion message carries the returned
        // object's string form, so a failure shows what came back instead of an ApiResult.
        Object handshake = ServerApplication.<ApiResult>call(ApiClient.getInstance()::requestPublicKey);
        assertTrue(String.valueOf(handshake), handshake instanceof ApiResult);
        // System.nanoTime() gives a suffix that differs between tests, so no two tests collide on
        // one registered name.
        userName = "mine" + System.nanoTime();
        ServerApplication.logIn(userName, true);
    }

    private MainTabActivity openMain() {
        // Built as a launcher intent so MainTabActivity starts as it does from the home screen
        // rather than from an internal link.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClass(context, MainTabActivity.class);
        return Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
    }

    private String nextFragment() {
        // Pops the next intent queued on the application; the assertion fails if the click started
        // nothing. The return value is the fragment class name that CommonFragmentActivity is
        // asked to host, which is how each screen opened through it is identified.
        Intent next = shadowOf(context).getNextStartedActivity();
        assertNotNull(next);
        return next.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT_CLASS);
    }

    @Test
    public void theMineTabShowsTheUserAndItsPointsAndOpensItsScreens() {
        MainTabActivity main = openMain();
        LinearLayout tabBar = main.findViewById(R.id.main_tab_bar);
        // Child 2 of the tab bar is the tab tagged f1, as the next assertion checks.
        tabBar.getChildAt(2).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f1")).isChecked());
        View mine = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        TextView name = mine.findViewById(R.id.tv_name);
        TextView points = mine.findViewById(R.id.mine_points_num);
        // A freshly registered user has no points, so the count settles on "0" once the tab has
        // loaded the user's data.
        await(() -> "0".equals(points.getText().toString()));
        // The name label must show the logged-in user, not the login-or-register prompt used when
        // no one is signed in.
        assertFalse(context.getString(R.string.login_or_register).equals(name.getText().toString()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_vip_container).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_id).getVisibility());

        // Drops intents queued by opening the main screen, so each nextFragment() call below reads
        // only what the preceding click started.
        shadowOf(context).clearNextStartedActivities();
        mine.findViewById(R.id.iv_setting).performClick();
        assertEquals(FragmentSetting.class.getName(), nextFragment());
        mine.findViewById(R.id.layout_favorite).performClick();
        assertEquals("com.galvivo.module.personal.FragmentFavorite", nextFragment());
        mine.findViewById(R.id.layout_feedback).performClick();
        // Feedback is only checked for starting some activity; its target is not asserted.
        assertNotNull(shadowOf(context).getNextStartedActivity());
    }

    /** The function grid on the Mine tab lists config.function.list; an entry opens its page with its tab key or plugin. */
    @Test
    public void theFunctionGridOnTheMineTabOpensItsEntriesAsPages() {
        // Editing the server's config object changes what the next config fetch returns; the app
        // sees nothing until onServerUrlSet() below triggers that fetch.
        JsonObject config = ServerApplication.server().store.config;
        String page = ServerApplication.server().getUrl() + "/static/user_role_v2.html";
        config.getAsJsonObject("config.home.discover.tab").addProperty("content3", page);
        // Appended entries go after the existing ones: with five enabled functions awaited below,
        // the first appended entry lands at grid index 3 and the plugin entry at index 4.
        config.getAsJsonArray("config.function.list").add(JsonParser.parseString("{\"tag\": \"f10_3\", \"name\": \"发现3\", \"enable\": true}"));
        config.getAsJsonArray("config.function.list").add(JsonParser.parseString(
                "{\"tag\": \"p1\", \"name\": \"插件\", \"enable\": true, \"pluginName\": \"demo\", \"pluginViewClassName\": \"demo.MainView\"}"));
        ((ServerApplication) context).onServerUrlSet();
        // Five enabled functions means both appended entries were loaded, so the grid built below
        // reflects the new config.
        await(() -> TabHelper.getEnabledFunctions().size() == 5);
        MainTabActivity main = openMain();
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        ViewGroup grid = main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.grid_view);
        assertEquals(5, grid.getChildCount());
        assertEquals("发现3", ((TextView) grid.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        shadowOf(context).clearNextStartedActivities();
        // Index 3 is the tag f10_3 entry, which opens its page inside CommonFragmentActivity with
        // the content3 URL set above.
        grid.getChildAt(3).performClick();
        CommonFragmentActivity discover = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(page, ((WebView) discover.findViewById(R.id.web_view)).getUrl());
        grid.getChildAt(4).performClick();
        // The plugin entry passes its view class name in the fragment arguments bundle rather than
        // opening a tab key.
        Bundle args = shadowOf(main).getNextStartedActivity().getBundleExtra(CommonFragmentActivity.EXTRA_FRAGMENT_ARGS);
        assertEquals("demo.MainView", args.getString(CommonFragmentActivity.EXTRA_PLUGIN_VIEW_NAME));
    }

    @Test
    public void theWalletRefusesAWithdrawAboveTheBalanceAndAcceptsOneWithin() {
        // With a scale of 100, 5000 means 50 元; the choices below are judged against that.
        ServerApplication.server().store.usersByName.get(userName).balance = 5000; // 50 元 at scale 100
        // an account address added through its own screen
        CommonFragmentActivity.start(context, FragmentAccountAddressAdd.class, null);
        ActivityController<CommonFragmentActivity> add = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(context).getNextStartedActivity()).setup();
        ((EditText) add.get().findViewById(R.id.edit_account)).setText("alipay-" + userName);
        ((EditText) add.get().findViewById(R.id.edit_name)).setText("张三");
        // Submitting finishes the add screen once the server has accepted it, which the await
        // below waits for.
        add.get().findViewById(R.id.btn_submit).performClick();
        await(() -> add.get().isFinishing());
        // The address list arrives on a callback, so the result is handed back through an
        // AtomicReference that the await polls.
        AtomicReference<List<RespAccountAddress>> addresses = new AtomicReference<>();
        AccountApiClient.getInstance().getAddressList(new SubscriberAdapter<List<RespAccountAddress>>() {
            @Override
            public void onNext(List<RespAccountAddress> result) {
                addresses.set(result);
            }
        });
        await(() -> addresses.get() != null);
        // Exactly one address proves the add above was stored and nothing else was there for this
        // new user.
        assertEquals(1, addresses.get().size());

        ActivityBalance.start(add.get()); // no caller in the program: opened from a screen
        Intent balanceIntent = shadowOf(context).getNextStartedActivity();
        assertEquals(ActivityBalance.class.getName(), balanceIntent.getComponent().getClassName());
        ActivityBalance balance = Robolectric.buildActivity(ActivityBalance.class, balanceIntent).setup().get();
        ViewGroup grid = balance.findViewById(R.id.layout_grid);
        // The first option turns fully opaque once the wallet has loaded the balance and judged
        // each option against it.
        await(() -> grid.getChildAt(0).getAlpha() == 1f);
        assertEquals(0.5f, grid.getChildAt(3).getAlpha(), 0f); // 100 元 > 50 元

        // the account row opens the address list, which hands back the chosen address
        ViewGroup account = balance.findViewById(R.id.layout_account);
        // The account row fills in once the stored address has loaded.
        await(() -> account.getChildCount() == 1);
        account.getChildAt(0).performClick();
        Intent list = shadowOf(balance).getNextStartedActivity();
        assertEquals("com.galvivo.module.personal.FragmentAccountAddress", list.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT_CLASS));
        // Feeds the address list's result straight back to the wallet, as if the user had picked
        // the first address there.
        shadowOf(balance).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("data", addresses.get().get(0)));

        // Cleared so the toast read next can only come from the refused click.
        ShadowToast.reset();
        grid.getChildAt(4).performClick(); // 200 元: refused
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        // A refused option must stay unselected, so a later submit cannot use it.
        assertFalse(grid.getChildAt(4).isSelected());

        grid.getChildAt(1).performClick(); // 30 元
        assertTrue(grid.getChildAt(1).isSelected());
        balance.findViewById(R.id.btn_submit).performClick();
        // Reset between submit and confirm so the await below waits for the toast that answers the
        // withdraw request.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("申请提现成功！", ShadowToast.getTextOfLatestToast());
        // 5000 minus 30 元 at scale 100 (3000) leaves 2000, so the server debited the amount at
        // request time.
        assertEquals(2000, ServerApplication.server().store.usersByName.get(userName).balance, 0.001);

        shadowOf(balance).clearNextStartedActivities();
        // This button opens the withdraw records, where the new request shows with its amount and
        // pending status.
        balance.findViewById(R.id.btn_invite).performClick();
        CommonFragmentActivity records = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        await(() -> records.findViewById(R.id.tv_cash) != null);
        assertEquals("30.00元", ((TextView) records.findViewById(R.id.tv_cash)).getText().toString());
        assertEquals("申请中", ((TextView) records.findViewById(R.id.tv_status)).getText().toString());
    }

    /** Mine → 分享好友 → a channel: the poster's QR code carries the share link with the user's invite code; sharing hands on the poster. */
    @Test
    public void theSharePosterShowsAQrCodeOfTheLinkWithTheUsersInviteCode() throws Exception {
        // The share screen needs the config item "/" loaded before it can build its links.
        await(() -> ConfigManager.getInstance().getConfigItem("/") != null);
        MainTabActivity main = openMain();
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        shadowOf(context).clearNextStartedActivities();
        main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.layout_qrcode).performClick();
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, shadowOf(context).getNextStartedActivity()).setup().get();
        ((ViewGroup) share.findViewById(R.id.layout_share_ways)).getChildAt(0).performClick();
        DialogQrcode poster = Robolectric.buildActivity(DialogQrcode.class, shadowOf(share).getNextStartedActivity()).setup().get();
        ImageView qr = poster.findViewById(R.id.iv_qrcode);
        // The QR image is set once the share link is ready, so the bitmap is read only after the
        // drawable appears.
        await(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR reader needs a light border around the code; the bitmap is copied into the centre
        // of a larger white square with a 20-pixel margin on each side.
        int margin = 20;
        // For a 200-pixel bitmap, size is 200 + 2 × 20 = 240, so the square holds 240 × 240
        // pixels.
        int size = bitmap.getWidth() + 2 * margin;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Each source pixel moves 20 down and 20 right: pixel (0, 0) of a 200-wide bitmap
                // lands at index 20 × 240 + 20 = 4820. Fully transparent pixels become white so
                // the reader sees only the dark modules on white.
                pixels[(y + margin) * size + x + margin] = Color.alpha(pixel) == 0 ? Color.WHITE : pixel;
            }
        }
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText();
        String code = ServerApplication.server().store.usersByName.get(userName).inviteCode;
        // The decoded text must be the server's share page with this user's invite code as the
        // code parameter.
        assertEquals(ServerApplication.server().getUrl() + "/static/index.html?code=" + code, link);

        poster.findViewById(R.id.btn_share).performClick(); // QQ: the poster image goes with the intent
        assertNotNull(shadowOf(context).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        ViewGroup ways = share.findViewById(R.id.layout_share_ways);
        // The last share way is the one that goes through the system chooser.
        ways.getChildAt(ways.getChildCount() - 1).performClick(); // 更多: the system chooser
        DialogQrcode more = Robolectric.buildActivity(DialogQrcode.class, shadowOf(share).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(context).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT; the poster image must travel on
        // that inner intent.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sevenTapsOnTheVersionLabelOpenTheEngineerMode() {
        FragmentSetting.start(context);
        CommonFragmentActivity settings = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        View version = settings.findViewById(R.id.tv_version);
        // Six taps must not be enough: the check after the loop asserts nothing was started.
        for (int i = 0; i < 6; i++) {
            version.performClick();
        }
        assertNull(shadowOf(context).getNextStartedActivity());
        // The seventh tap is the one that starts the engineer activity.
        version.performClick();
        Intent engineer = shadowOf(context).getNextStartedActivity();
        assertNotNull(engineer);
        assertEquals(EngineerActivity.class.getName(), engineer.getComponent().getClassName());
    }

    @Test
    public void theInvitePageCountsAnInviteOnTheWayAndOpensTheDetails() {
        String friend = "friend" + System.nanoTime();
        // Registers a second user synchronously through the app's own provider, so the friend
        // exists in the server store before it is linked below.
        ServerApplication.call(cb -> UserProvider.getInstance().register(friend, "secret1", cb));
        // Setting the friend's inviterId on the server makes this user its inviter without going
        // through an invite link.
        ServerApplication.server().store.usersByName.get(friend).inviterId = ServerApplication.server().store.usersByName.get(userName).id;

        ActivityInvite invite = Robolectric.buildActivity(ActivityInvite.class, new Intent(context, ActivityInvite.class)).setup().get();
        TextView remain = invite.findViewById(R.id.tv_remain);
        // The friend counts as an invite still on the way, so "remain" is 1 while the completed
        // count stays 0.
        await(() -> "1".equals(remain.getText().toString()));
        assertEquals("0", ((TextView) invite.findViewById(R.id.tv_invite)).getText().toString());

        invite.findViewById(R.id.btn_detail).performClick();
        Intent detailIntent = shadowOf(context).getNextStartedActivity();
        assertEquals(ActivityInviteDetail.class.getName(), detailIntent.getComponent().getClassName());
        ActivityInviteDetail detail = Robolectric.buildActivity(ActivityInviteDetail.class, detailIntent).setup().get();
        String nickname = ServerApplication.server().store.usersByName.get(friend).nickname;
        // The details page shows two title tabs; the second one is the list of invites still on
        // the way.
        await(() -> ServerApplication.find(detail.getWindow().getDecorView(), InviteTitleView.class).size() == 2);
        ServerApplication.find(detail.getWindow().getDecorView(), InviteTitleView.class).get(1).performClick(); // 还在路上
        await(() -> ServerApplication.find(detail.getWindow().getDecorView(), InviteItemCardImpl.class).size() == 1);
        View row = ServerApplication.find(detail.getWindow().getDecorView(), InviteItemCardImpl.class).get(0);
        assertEquals(nickname, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Only the date part is compared, with slashes, so the check does not depend on the time
        // shown after it.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith(today));
    }
}
