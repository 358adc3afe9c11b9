/*
 * Drives the app-update path against the test server. Launching MainTabActivity while the server
 * offers the same build must start nothing. Once the server's version entry points at a freshly
 * written APK, a launch must start BirdUpdateDialog, and its update button must download the file
 * and start an install intent. The shared server store is changed in place, and the written APK is
 * deleted at the end.
 */
package com.galvivo.update;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.net.HostManager;
import app.testing.ServerApplication;

import com.galvivo.MainTabActivity;
import com.galvivo.base.R;
import com.galvivo.module.BirdUpdateDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** App update, checked by MainTabActivity at start: the same build opens nothing, a newer one the update dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class UpdateJobsTest {

    /**
     * Builds the activity from a launcher intent, as a home-screen start would, and takes it
     * through setup to the resumed state before returning it.
     */
    private static MainTabActivity launch(Application context) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, MainTabActivity.class);
        return Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
    }

    @Test
    public void aNewerBuildOnTheServerIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Waits until HostManager points at this run's test server, so the launch's requests reach
        // it and not another base URL.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        // the start's requests answered before setup returns, so a dialog would have been started by then
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        MainTabActivity same = launch(context);
        // Reset right after the first launch, so the trampoline covers only that launch and not
        // the second one below.
        RxJavaPlugins.reset();
        // Runs what the launch posted to the main looper, so anything it would start has been
        // started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(same).getNextStartedActivity());

        // an APK of this run's own name, so that no other test class's server offers it
        String path = "/static/app-" + ServerApplication.server().getUrl().hashCode() + ".apk";
        // Points the version entry the server returns at the new path, and the test expects this
        // change alone to make the next launch offer an update.
        ServerApplication.server().store.extras.getAsJsonObject("version").addProperty("path", path);
        File apk = new File("stubs/server/data" + path);
        try {
            // 4096 zero bytes; the same length is checked on the saved file at the end, which
            // shows the whole body was downloaded.
            Files.write(apk.toPath(), new byte[4096]);
            MainTabActivity main = launch(context);
            // This launch's requests are no longer run inline, so the test polls until the dialog
            // intent appears.
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent offer = shadowOf(main).getNextStartedActivity();
            assertEquals(BirdUpdateDialog.class.getName(), offer.getComponent().getClassName());
            BirdUpdateDialog dialog = Robolectric.buildActivity(BirdUpdateDialog.class, offer).setup().get();
            assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.h)).getText().toString());

            assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.e)).getText().toString());
            // The click starts the download, and the install intent is then expected on the
            // application context, not on the dialog.
            dialog.findViewById(R.id.e).performClick();
            await(() -> shadowOf(context).peekNextStartedActivity() != null);
            Intent install = shadowOf(context).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(4096, new File(PathProvider.getApkPath()).length());
        } finally {
            // Deleted even when an assertion fails, so a later run's server never serves the stale
            // file.
            apk.delete();
        }
    }
}
