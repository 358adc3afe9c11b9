package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.store.PreferenceManager2;
import app.testing.ServerApplication;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.views.widgets.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J25 settings: the teen-mode row saves its value, and the screen shows the saved value when opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class SettingJobsTest {

    private static SwitchView openTeenModeRow(Application context) {
        FragmentSetting.start(context);
        Intent intent = shadowOf(context).getNextStartedActivity();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        return screen.findViewById(R.id.teenage_switch_view);
    }

    @Test
    public void theTeenModeSwitchSavesItsValue() {
        Application context = RuntimeEnvironment.getApplication();
        PreferenceManager2.getInstance().putInt("sp_key_young_mode", 0);
        SwitchView row = openTeenModeRow(context);
        assertFalse(row.isOpened());

        row.performClick();
        assertTrue(row.isOpened());
        assertEquals(1, PreferenceManager2.getInstance().getInt("sp_key_young_mode", 0));
        assertTrue(openTeenModeRow(context).isOpened());

        row.performClick();
        assertFalse(row.isOpened());
        assertEquals(0, PreferenceManager2.getInstance().getInt("sp_key_young_mode", 1));
    }
}
