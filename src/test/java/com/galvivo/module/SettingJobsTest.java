/*
 * Checks the settings screen and the settings-like rows on the Mine tab against the files,
 * preferences and service they change. Each screen is opened as the app opens it, by calling
 * FragmentSetting.start and building the activity it queued on the application. Confirm dialogs
 * are answered through the latest dialog's confirm or cancel view, and asynchronous results are
 * awaited on their effect, such as a file being gone or a toast text appearing.
 */
package com.galvivo.module;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.store.PreferenceManager2;
import app.utils.ConfigManager;
import app.utils.PathUtils;
import app.testing.ServerApplication;

import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.third.screen_lock.ScreenLockService;
import com.galvivo.views.widgets.SwitchView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the teen-mode row saves its value, the version label, clearing the cache from settings and Mine, the screen lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class SettingJobsTest {

    /**
     * FragmentSetting.start only queues an intent; building that intent is what creates the
     * settings screen the tests click on.
     */
    private static CommonFragmentActivity openSettings(Application context) {
        FragmentSetting.start(context);
        Intent intent = shadowOf(context).getNextStartedActivity();
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }

    /**
     * Each call builds a new settings screen, so a second call shows what the row reads from
     * storage rather than the state of an earlier view.
     */
    private static SwitchView openTeenModeRow(Application context) {
        return openSettings(context).findViewById(R.id.teenage_switch_view);
    }

    /**
     * Precondition: the cache directory exists and the file did not, since createNewFile returns
     * false for an existing file. The await needs both the file removed and the success toast, so
     * a toast without deletion, or deletion without the toast, keeps it waiting.
     */
    private static void clearCacheWith(android.view.View row, File cached) throws Exception {
        assertTrue(cached.getParentFile().isDirectory() && cached.createNewFile());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> !cached.exists() && "清理成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theVersionLabelShowsTheBuildsVersionAndClearingTheCacheRemovesTheCachedFiles() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CommonFragmentActivity settings = openSettings(context);
        assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // The settings row clears the video cache directory; the Mine tab row below is checked
        // against the general cache directory.
        clearCacheWith(settings.findViewById(R.id.layout_clear), new File(PathUtils.getVideoCacheDir(), "part.ts"));

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Selects the tab tagged f1, whose fragment holds the second clear-cache row.
        main.selectTab("f1");
        clearCacheWith(main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.layout_clear),
                new File(PathUtils.getCacheDir(), "page.json"));
    }

    @Test
    public void theTeenModeSwitchSavesItsValue() {
        Application context = RuntimeEnvironment.getApplication();
        // Sets the key to 0 first so the switch starts closed whatever an earlier run left behind.
        PreferenceManager2.getInstance().putInt("sp_key_young_mode", 0);
        SwitchView row = openTeenModeRow(context);
        assertFalse(row.isOpened());

        row.performClick();
        assertTrue(row.isOpened());
        assertEquals(1, PreferenceManager2.getInstance().getInt("sp_key_young_mode", 0));
        // A fresh settings screen must read the saved value and show the switch opened.
        assertTrue(openTeenModeRow(context).isOpened());

        row.performClick();
        assertFalse(row.isOpened());
        // The default here is 1, so the assertion fails if the key were missing; it passes only if
        // 0 was written.
        assertEquals(0, PreferenceManager2.getInstance().getInt("sp_key_young_mode", 1));
    }

    @Test
    public void withTheLockTurnedOnInSettingsTurningTheScreenOffOpensTheLockPage() {
        Application context = RuntimeEnvironment.getApplication();
        // Turning the flag on in the server config makes the app start the screen-lock service
        // once the reloaded config is seen.
        ServerApplication.server().store.config.addProperty("config.app.screenlock", true);
        ((ServerApplication) context).onServerUrlSet();
        await(() -> ConfigManager.getInstance().getBoolean("config.app.screenlock", false));
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), service.getComponent().getClassName());
        // Creates the service from the intent that was started, in the test environment.
        Robolectric.buildService(ScreenLockService.class, service).create();

        View row = openSettings(context).findViewById(R.id.layout_screen_lock);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Cancelling the dialog must leave the lock off, so the next screen-off starts no
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the screen-off broadcast before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedActivity());

        row.performClick();
        // Confirming turns the lock on, and the same broadcast now starts ActivityScreenLock.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(context).getNextStartedActivity();
        assertEquals(ActivityScreenLock.class.getName(), lock.getComponent().getClassName());
        Robolectric.buildActivity(ActivityScreenLock.class, lock).setup();
    }
}
