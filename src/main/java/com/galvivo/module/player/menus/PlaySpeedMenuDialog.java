/*
 * Offers a fixed list of play speeds and marks the one stored in the player settings. A choice is
 * stored, posted on EventBus and closes the dialog.
 */
package com.galvivo.module.player.menus;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import app.events.PlayerSpeedSelectedEvent;
import app.player2.PlayerSettingManager;

/** The play speed menu; the choice is kept in the player settings and posted as a {@link PlayerSpeedSelectedEvent}. */
public class PlaySpeedMenuDialog extends PlayerMenuDialog {

    /**
     * Array order is the on-screen option order. Labels come from float-to-string conversion, so
     * 1f shows as "1.0X" and 0.75f as "0.75X".
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f, 3f};

    public static void show(FragmentManager manager) {
        if (manager != null) {
            new PlaySpeedMenuDialog().show(manager, "PlaySpeedMenuDialog");
        }
    }

    @Override
    protected void buildContent(LinearLayout content) {
        float current = PlayerSettingManager.getInstance().getPlaySpeed();
        String[] labels = new String[SPEEDS.length];
        int selected = -1;
        for (int i = 0; i < SPEEDS.length; i++) {
            labels[i] = SPEEDS[i] + "X";
            // Floats are matched within 0.01 rather than with ==, so a stored 1.001f still marks
            // 1.0X. A stored speed that is not in SPEEDS leaves nothing marked.
            if (Math.abs(SPEEDS[i] - current) < 0.01f) {
                selected = i;
            }
        }
        addSection(content, "倍速播放", labels, selected, index -> {
            float speed = SPEEDS[index];
            // The setting is written before the event is posted, so a subscriber that reads
            // PlayerSettingManager already sees the new speed.
            PlayerSettingManager.getInstance().setPlaySpeed(speed);
            EventBus.getDefault().post(new PlayerSpeedSelectedEvent(speed));
            dismissAllowingStateLoss();
        });
    }
}
