/*
 * Logs in a new user and buys a VIP product on the join-VIP screen, then checks that the order is
 * created and handed to payment while no member right appears. It waits for the host, checks that
 * the key request answers, and logs in before opening the screen. After the order step, the cached
 * flags are cleared and the user's rights are reloaded, so the final check reads fresh server
 * data.
 */
package com.galvivo.module.vips;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import app.net.HostManager;
import app.testing.ServerApplication;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.dandanaixc.android.R;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.personal.ActivitySuccess;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import flags.FlagCache;

import net.dorvevan.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VIP purchase: the order is created and goes to payment, but nothing pays it, so no member right is granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class VipJobsTest {

    @Test
    public void aVipOrderIsCreatedButStaysUnpaidSoNoMemberRightIsGranted() {
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        // The public-key request must return an `ApiResult`. The assertion message prints whatever
        // came back instead.
        Object handshake = ServerApplication.<ApiResult>call(ApiClient.getInstance()::requestPublicKey);
        assertTrue(String.valueOf(handshake), handshake instanceof ApiResult);
        // `System.nanoTime` gives each run its own user name.
        String name = "vip" + System.nanoTime();
        ServerApplication.logIn(name, true);

        ActivityJoinVip screen = Robolectric.buildActivity(ActivityJoinVip.class).setup().get();
        LinearLayout products = screen.findViewById(R.id.layout_content);
        // The product cards are added after the server answers, so the test waits for the first
        // card.
        await(() -> products.getChildCount() > 0);
        assertTrue(products.getChildAt(0) instanceof VipsItemCardImpl);
        // The first product comes preselected, so submitting needs no tap on a card.
        assertTrue(products.getChildAt(0).isSelected());

        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting opens a confirmation dialog. Its confirm button places the order.
        Dialog paying = ShadowDialog.getLatestDialog();
        paying.findViewById(R.id.tv_confirm).performClick();
        // The holder lets the polling lambda keep the intent it popped, since
        // `getNextStartedActivity` removes it from the queue.
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            next.set(shadowOf(screen).getNextStartedActivity());
            return next.get() != null;
        });
        assertEquals("创建订单成功,正在跳转支付页面…", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivitySuccess.class.getName(), next.get().getComponent().getClassName());

        FlagCache.getInstance().clearAll();
        AtomicBoolean rightsLoaded = new AtomicBoolean();
        IntegralTaskManager.Companion.getInstance().loadUserPowerList(() -> rightsLoaded.set(true));
        await(rightsLoaded::get);
        assertFalse(FlagCache.getInstance().hasTypeOne());
    }
}
