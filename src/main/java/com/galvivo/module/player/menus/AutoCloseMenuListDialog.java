/*
 * Builds the sleep-timer menu from PlayerMenuDialog sections and drives one static
 * AutoClosePlayManager shared by every instance. The chosen option is kept in a static field, so a
 * dialog opened later shows it and, for a timed option, resumes the running countdown. Each tick
 * goes to the caller's callback and to a remaining-time line under the options.
 */
package com.galvivo.module.player.menus;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * The sleep timer menu: off, close after the current video, or close after 30/60/90 minutes,
 * run by one {@link AutoClosePlayManager}.
 */
public class AutoCloseMenuListDialog extends PlayerMenuDialog {

    private static final AutoClosePlayManager MANAGER = new AutoClosePlayManager();
    private static final String[] OPTIONS = {"不开启", "播完当前", "30分钟", "60分钟", "90分钟"};
    /**
     * Index into OPTIONS: 0 is off, 1 is after the current video, 2 to 4 are timed. It is static,
     * so it outlives the dialog.
     */
    private static int currentOption = 0;

    private CloseTimerCallback callback;
    private int initialOption;
    private TextView remainingText;

    public static AutoClosePlayManager getManager() {
        return MANAGER;
    }

    /** Shows the menu; callback hears the timer ticks, option preselects a choice when above 0. */
    public static void show(FragmentManager manager, CloseTimerCallback callback, int option) {
        if (manager == null) {
            return;
        }
        AutoCloseMenuListDialog dialog = new AutoCloseMenuListDialog();
        dialog.callback = callback;
        dialog.initialOption = option;
        dialog.show(manager, "AutoCloseMenuListDialog");
    }

    @Override
    protected void buildContent(LinearLayout content) {
        // An explicit option from 1 to 4 overrides the remembered one only for the highlight;
        // currentOption changes only when an option is tapped.
        int selected = initialOption > 0 && initialOption < OPTIONS.length ? initialOption : currentOption;
        addSection(content, "定时关闭", OPTIONS, selected, this::applyOption);
        remainingText = addTitle(content, "");
        if (currentOption >= 2) {
            // Restarts the manager's timer with the time that is left, with this dialog's onTick
            // as the listener.
            MANAGER.startTimer(MANAGER.getRemainingSeconds(), this::onTick);
        }
    }

    private void applyOption(int option) {
        currentOption = option;
        if (option == 0) {
            MANAGER.cancelTimer();
            MANAGER.setCloseMode(0);
            remainingText.setText("");
        } else if (option == 1) {
            MANAGER.cancelTimer();
            MANAGER.setCloseMode(1);
            remainingText.setText("当前视频播放完后关闭");
        } else {
            // Timed options clear the end-of-video mode; the manager supplies the duration for
            // each option index.
            MANAGER.setCloseMode(0);
            MANAGER.startTimer(MANAGER.durationOfOption(option), this::onTick);
        }
    }

    private void onTick(int remainingSeconds) {
        if (callback != null) {
            callback.onTick(remainingSeconds);
        }
        TextView text = remainingText;
        if (text != null) {
            // Posted to the view so the text changes on the UI thread. Seconds are shown as
            // minutes and seconds, so 125 becomes 02:05.
            text.post(() -> text.setText(String.format("%02d:%02d 后关闭", remainingSeconds / 60, remainingSeconds % 60)));
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that ticks arriving after the view is gone skip the label; the callback still
        // receives them.
        remainingText = null;
        super.onDestroyView();
    }
}
