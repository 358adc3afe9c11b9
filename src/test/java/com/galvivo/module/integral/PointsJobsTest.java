/*
 * Exercises the points centre and task centre against the test server: each test logs in a fresh
 * user, opens the centre from the Mine tab's redeem button, and compares what the screen shows
 * with the points held in the server's store. Points are changed both by setting them on the
 * server and by reporting tasks through IntegralTaskManager, and screens are awaited on their
 * text, collected by view id with texts(). A redeem costs 100 points, so helpers that need a
 * successful redeem first set the user's points to 100.
 */
package com.galvivo.module.integral;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.HostManager;
import app.store.KeyValueStore;
import app.testing.ServerApplication;
import app.utils.GsonProvider;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.IntegralCenterCardImpl;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.PlayerTipsCardImpl;
import com.galvivo.card.TaskCenterItemCardImpl;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.request.net.data.ConfigPointsServicePluginInfo;
import com.galvivo.request.net.data.IntegralGoodsBean;
import com.galvivo.views.DialogQrcode;

import flags.FlagCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.dorvevan.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Points centre, opened from Mine: goods grid, task points, redeem and details, rights, task centre; a redeem without enough points is refused with code 5001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class PointsJobsTest {
    private Application context;
    private String userName;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Requests must not start before the host manager points at the test server.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        // The handshake must return an ApiResult before login; its string form is the failure
        // message.
        Object handshake = ServerApplication.<ApiResult>call(ApiClient.getInstance()::requestPublicKey);
        assertTrue(String.valueOf(handshake), handshake instanceof ApiResult);
        // A name unique per test gives a user who starts with zero points.
        userName = "points" + System.nanoTime();
        ServerApplication.logIn(userName, true);
    }

    /** Mine → 兑换, as the user opens it. */
    private ActivityController<IntegralCenterActivity> openCentre() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab("f1");
        // The redeem button needs the pointService entry cached in the key-value store before it
        // can open the centre.
        await(() -> KeyValueStore.getInstance().get(ConfigPointsServicePluginInfo.class, "pointService") != null);
        // Clears intents queued by opening the main screen, so the next started activity is the
        // one the click starts.
        shadowOf(context).clearNextStartedActivities();
        main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.mine_points_redeem_btn).performClick();
        Intent intent = shadowOf(context).getNextStartedActivity();
        return Robolectric.buildActivity(IntegralCenterActivity.class, intent).setup();
    }

    /**
     * Returns the text of every TextView under root with the given id, in the order find() visits
     * them; an empty list means none has loaded yet.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : ServerApplication.find(root, TextView.class)) {
            if (view.getId() == id) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private void redeemTheFirstGoods(IntegralCenterActivity centre) {
        // 100 points covers the first goods' cost, so the redeem below succeeds.
        ServerApplication.server().store.usersByName.get(userName).points = 100;
        RecyclerView grid = centre.findViewById(R.id.recycler_view);
        // Three titles means the goods grid has loaded all its items.
        await(() -> texts(grid, R.id.integral_title).size() == 3);
        // Clicking the first card selects that goods for the redeem button.
        ServerApplication.find(grid, IntegralCenterCardImpl.class).get(0).findViewById(R.id.integral_container).performClick();
        // Reset so the await below sees only the toast from this redeem.
        ShadowToast.reset();
        centre.findViewById(R.id.integral_redeem).performClick();
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGoodsGridShowsOnOpening() {
        ActivityController<IntegralCenterActivity> centre = openCentre();
        RecyclerView grid = centre.get().findViewById(R.id.recycler_view);
        await(() -> texts(grid, R.id.integral_title).size() == 3);
        // The titles must come in the grid's order.
        assertEquals(Arrays.asList("VIP 1天", "VIP 7天", "VIP 30天"), texts(grid, R.id.integral_title));
    }

    @Test
    public void theDetailsShowARedeemWithItsSignAndTodaysDate() {
        IntegralCenterActivity centre = openCentre().get();
        redeemTheFirstGoods(centre);
        centre.findViewById(R.id.tv_title_more).performClick();
        IntegralDetailsListActivity details = Robolectric.buildActivity(IntegralDetailsListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        View list = details.findViewById(R.id.recycler_view);
        await(() -> texts(list, R.id.details).size() == 1);
        // A redeem of 100 points shows in the details with a minus sign.
        assertEquals("-100", texts(list, R.id.details).get(0));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The date is compared as yyyy-MM-dd at the start of the time text.
        assertTrue(texts(list, com.kwad.sdk.R.id.time).get(0).startsWith(today));
    }

    @Test
    public void aDoneTaskGrantsNoRightAndARedeemedMembershipDoes() {
        // Clears any flags left from before, so the first check starts from none.
        FlagCache.getInstance().clearAll();
        IntegralCenterActivity centre = openCentre().get();
        TextView points = centre.findViewById(R.id.integral_number);
        await(() -> "0".equals(points.getText().toString()));
        IntegralTaskManager.Companion.getInstance().requestIntegral();
        // Reporting the task raises the server's points from 0 to 10.
        await(() -> ServerApplication.server().store.usersByName.get(userName).points == 10);
        AtomicBoolean loaded = new AtomicBoolean();
        IntegralTaskManager.Companion.getInstance().loadUserPowerList(() -> loaded.set(true));
        await(loaded::get);
        // Earning points through a task must not set the flag; only the redeem below does.
        assertFalse(FlagCache.getInstance().hasTypeOne());

        redeemTheFirstGoods(centre);
        await(() -> FlagCache.getInstance().hasTypeOne());
    }

    /** The task centre, from the cards that lead to it; a task's button runs it and the finished task is reported. */
    @Test
    public void theTaskCentresButtonsRunTheirTasks() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(context).clearNextStartedActivities();
        // A card built outside any list must still lead to the task centre from its button.
        new PlayerTipsCardImpl(main).findViewById(R.id.btn_share).performClick();
        assertEquals(FragmentTaskCenter.class.getName(), shadowOf(context).getNextStartedActivity().getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT_CLASS));
        new MovieExtraCardImpl(main).findViewById(R.id.tv_vip_tips).performClick();
        CommonFragmentActivity centre = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        RecyclerView tasks = centre.findViewById(R.id.recycler_view);
        await(() -> {
            // Scrolling on each poll lets the list bind the row at position 4 once the tasks have
            // loaded.
            tasks.scrollToPosition(4); // header, title, 3 tasks
            return texts(tasks, R.id.tv_name).contains("分享给好友");
        });
        View shareTask = ServerApplication.find(tasks, TaskCenterItemCardImpl.class).stream()
                .filter(row -> "分享给好友".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())).findFirst().get();
        TextView button = shareTask.findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("去分享", button.getText().toString());

        button.performClick();
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ((ViewGroup) share.findViewById(R.id.layout_share_ways)).getChildAt(3).performClick(); // QQ空间
        Robolectric.buildActivity(DialogQrcode.class, shadowOf(share).getNextStartedActivity()).setup().get()
                .findViewById(R.id.btn_share).performClick();
        // Completing the share task adds 5 points, from 10 after the earlier task report to 15.
        await(() -> ServerApplication.server().store.usersByName.get(userName).points == 15);
    }

    @Test
    public void aReportedTaskRaisesThePointsTheCentreShows() {
        ActivityController<IntegralCenterActivity> centre = openCentre();
        TextView points = centre.get().findViewById(R.id.integral_number);
        await(() -> "0".equals(points.getText().toString()));

        // Reports a task that raises the server's points from 0 to 10.
        IntegralTaskManager.Companion.getInstance().requestIntegral();
        AtomicInteger polls = new AtomicInteger();
        await(() -> {
            // On every 20th poll the controller pauses and resumes the activity, running its
            // resume path again; the test passes once the shown count reads 10.
            if (polls.incrementAndGet() % 20 == 0) {
                centre.pause().resume();
            }
            return "10".equals(points.getText().toString());
        });
    }

    @Test
    public void aRedeemWithoutEnoughPointsIsRefusedAndTheScreenSaysSo() {
        ActivityController<IntegralCenterActivity> centre = openCentre();
        TextView points = centre.get().findViewById(R.id.integral_number);
        await(() -> "0".equals(points.getText().toString()));
        // A goods item costing 100 points, built directly rather than from the grid, while the
        // user has 0.
        IntegralGoodsBean goods = GsonProvider.getGson().fromJson("{\"id\":1,\"title\":\"VIP 1天\",\"award\":100}", IntegralGoodsBean.class);
        // Selects the goods the way a card click would, so the redeem button acts on it.
        centre.get().onCardItemClick(0, goods, null);
        ShadowToast.reset();
        centre.get().findViewById(R.id.integral_redeem).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // A refused redeem leaves the shown points at 0.
        assertEquals("0", points.getText().toString());
    }
}
