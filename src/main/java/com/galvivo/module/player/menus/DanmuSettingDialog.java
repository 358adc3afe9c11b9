/*
 * Builds four option sections from parallel arrays of labels and values, each preselected from the
 * matching static field of DanmuConfig. A tap writes the chosen value into DanmuConfig and posts a
 * new DanmuMarker on the default EventBus. Subscribers learn only that something changed and must
 * read DanmuConfig again to see the new values.
 */
package com.galvivo.module.player.menus;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import danmu.DanmuConfig;
import danmu.DanmuMarker;

/** Danmu display settings: opacity, text size, speed and screen area; a change is posted as a {@link DanmuMarker}. */
public class DanmuSettingDialog extends PlayerMenuDialog {

    /**
     * Each value matches the label in the same position in buildContent: the first value belongs
     * to the first label, and so on.
     */
    static final float[] ALPHAS = {0.2f, 0.4f, 0.6f, 0.8f, 1f};
    static final float[] SCALES = {0.8f, 1f, 1.2f, 1.5f};
    static final int[] SPEEDS = {2, 5, 8};
    static final int[] AREAS = {2, 5, 7, 10};

    public static void show(FragmentManager manager) {
        if (manager != null) {
            new DanmuSettingDialog().show(manager, "DanmuSettingDialog");
        }
    }

    /**
     * Floats are compared with a 0.01 tolerance, so a stored alpha that is not bit-equal still
     * finds its entry; returns -1 when the current value is not offered.
     */
    private static int indexOf(float[] values, float value) {
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - value) < 0.01f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exact match for integer settings; returns -1 when the current value is not among the
     * choices.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void buildContent(LinearLayout content) {
        addSection(content, "不透明度", new String[]{"20%", "40%", "60%", "80%", "100%"},
                indexOf(ALPHAS, DanmuConfig.alpha), index -> {
                    DanmuConfig.alpha = ALPHAS[index];
                    EventBus.getDefault().post(new DanmuMarker());
                });
        addSection(content, "字号", new String[]{"小", "标准", "大", "特大"},
                indexOf(SCALES, DanmuConfig.textScale), index -> {
                    DanmuConfig.textScale = SCALES[index];
                    EventBus.getDefault().post(new DanmuMarker());
                });
        addSection(content, "速度", new String[]{"慢", "标准", "快"},
                indexOf(SPEEDS, DanmuConfig.speed), index -> {
                    DanmuConfig.speed = SPEEDS[index];
                    EventBus.getDefault().post(new DanmuMarker());
                });
        addSection(content, "显示区域", new String[]{"1/4屏", "半屏", "3/4屏", "全屏"},
                indexOf(AREAS, DanmuConfig.displayArea), index -> {
                    DanmuConfig.displayArea = AREAS[index];
                    EventBus.getDefault().post(new DanmuMarker());
                });
    }
}
