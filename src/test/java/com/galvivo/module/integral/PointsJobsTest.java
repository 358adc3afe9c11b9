package com.galvivo.module.integral;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.net.ApiCallback;
import app.net.HostManager;
import app.testing.ServerApplication;
import app.utils.GsonProvider;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.dandanaixc.android.R;
import com.galvivo.request.net.data.IntegralGoodsBean;
import com.galvivo.user.UserProvider;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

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

/** J28 points centre: a reported task raises the points; a redeem without enough points is refused with code 5001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class PointsJobsTest {
    private Application context;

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

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        AtomicReference<Object> handshake = new AtomicReference<>();
        ApiClient.getInstance().requestPublicKey(callback(handshake));
        await(() -> handshake.get() != null);
        assertTrue(String.valueOf(handshake.get()), handshake.get() instanceof ApiResult);
        String name = "points" + System.nanoTime();
        AtomicReference<Object> registered = new AtomicReference<>();
        UserProvider.getInstance().register(name, "secret1", callback(registered));
        await(() -> registered.get() != null);
        AtomicReference<Object> login = new AtomicReference<>();
        UserProvider.getInstance().requestLoginByName(name, "secret1", callback(login));
        await(() -> login.get() != null);
        assertFalse(String.valueOf(login.get()), login.get() instanceof Throwable);
    }

    private ActivityController<IntegralCenterActivity> openCentre() {
        IntegralCenterActivity.Companion.start(context);
        Intent intent = shadowOf(context).getNextStartedActivity();
        return Robolectric.buildActivity(IntegralCenterActivity.class, intent).setup();
    }

    @Test
    public void aReportedTaskRaisesThePointsTheCentreShows() {
        ActivityController<IntegralCenterActivity> centre = openCentre();
        TextView points = centre.get().findViewById(R.id.integral_number);
        await(() -> "0".equals(points.getText().toString()));

        IntegralTaskManager.Companion.getInstance().requestIntegral();
        AtomicInteger polls = new AtomicInteger();
        await(() -> {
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
        IntegralGoodsBean goods = GsonProvider.getGson().fromJson("{\"id\":1,\"title\":\"VIP 1天\",\"award\":100}", IntegralGoodsBean.class);
        centre.get().onCardItemClick(0, goods, null);
        ShadowToast.reset();
        centre.get().findViewById(R.id.integral_redeem).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("0", points.getText().toString());
    }
}
