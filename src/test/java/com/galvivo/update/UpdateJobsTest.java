package com.galvivo.update;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.net.HostManager;
import app.net.RxSchedulers;
import app.net.ServiceFactory;
import app.testing.ServerApplication;
import app.utils.GsonProvider;

import com.galvivo.base.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J34 app update: when the server holds no newer build, the update dialog offers no update and nothing is downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class UpdateJobsTest {

    @Test
    public void withNoNewerBuildTheDialogOffersNoUpdateAndTheDownloadIsRefused() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        AtomicReference<Object> answer = new AtomicReference<>();
        ServiceFactory.getDefault().get("api/v3/app/version", new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers()).subscribe(answer::set, answer::set);
        await(() -> answer.get() != null);
        VersionInfoResp version = GsonProvider.getGson().fromJson(
                JsonParser.parseString(String.valueOf(answer.get())).getAsJsonObject().get("data"), VersionInfoResp.class);
        assertTrue(TextUtils.isEmpty(version.getDownloadUrl()));

        UpdateDialog.start(context, 4, version);
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, shadowOf(context).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.e).getVisibility());

        UpdateManager.getInstance().startDownload(version);
        assertEquals("下载地址为空", ((TextView) dialog.findViewById(R.id.h)).getText().toString());
    }
}
