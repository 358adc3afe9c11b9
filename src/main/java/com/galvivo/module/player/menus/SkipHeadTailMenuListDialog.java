/*
 * Builds two sections, for the opening and the ending, from the same SECONDS list. Each section is
 * marked from its own player setting and writes back to it. A choice does not close the dialog.
 */
package com.galvivo.module.player.menus;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.player2.PlayerSettingManager;

/** Chooses how many seconds of opening and ending the player skips for the current video. */
public class SkipHeadTailMenuListDialog extends PlayerMenuDialog {

    /**
     * Values are seconds. A value of 0 is labelled "不跳过" and the others as the number plus "秒",
     * for example "90秒".
     */
    static final int[] SECONDS = {0, 30, 60, 90, 120, 180};

    public static void show(FragmentManager manager) {
        if (manager != null) {
            new SkipHeadTailMenuListDialog().show(manager, "SkipHeadTailMenuListDialog");
        }
    }

    private static String[] labels() {
        String[] labels = new String[SECONDS.length];
        for (int i = 0; i < SECONDS.length; i++) {
            labels[i] = SECONDS[i] == 0 ? "不跳过" : SECONDS[i] + "秒";
        }
        return labels;
    }

    /**
     * Returns the option position for a stored value, or -1 when the value is not in SECONDS. A
     * stored 45, for example, gives -1 and leaves the section unmarked.
     */
    private static int indexOf(int seconds) {
        for (int i = 0; i < SECONDS.length; i++) {
            if (SECONDS[i] == seconds) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void buildContent(LinearLayout content) {
        PlayerSettingManager settings = PlayerSettingManager.getInstance();
        // Each section gets a fresh label array. The listener only saves the value; addSection
        // moves the mark.
        addSection(content, "跳过片头", labels(), indexOf(settings.getSkipHead()),
                index -> PlayerSettingManager.getInstance().setSkipHead(SECONDS[index]));
        addSection(content, "跳过片尾", labels(), indexOf(settings.getSkipTail()),
                index -> PlayerSettingManager.getInstance().setSkipTail(SECONDS[index]));
    }
}
