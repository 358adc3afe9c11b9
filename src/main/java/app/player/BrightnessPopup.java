/*
 * Shows a brightness percentage in a popup and changes the brightness of the host Activity's
 * window only, not the system setting. show() first records a baseline on the 0..255 scale, taken
 * from the window attributes or, when the window has no override, from the system setting.
 * adjustBrightness then adds a vertical offset, scaled by the screen side for the current
 * orientation, and writes the result back to the window as 0..1. adjustBrightness depends on
 * show() having set that baseline.
 */
package app.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;

import app.util.KeyboardUtils;
import app.util.OrientationCheck;

/**
 * 亮度调整
 */
public class BrightnessPopup extends PopupWindow {
    static class BrightnessViewHolder {
        TextView brightnessText;
        LinearLayout container;

        BrightnessViewHolder(View layout) {
            brightnessText = layout.findViewById(R.id.d);
            container = layout.findViewById(R.id.c);
        }
    }
    private BrightnessViewHolder holder;
    private Activity activity; // 上下文
    private View anchorView; // 放置锚点View
    /**
     * The applied value is a percentage from 0 to 100, while the baseline uses the 0..255 scale.
     */
    private final int maxBrightness = 100; // 亮度的最大值

    /**
     * This baseline is set only by show(). Each adjustBrightness call offsets from it, not from
     * the last applied value, so offsetY acts as the whole offset since show().
     */
    private int brightness = 1; // 屏幕的亮度值

    public BrightnessPopup(Activity context, View anchor) {
        super(context);
        activity = context;
        anchorView = anchor;

        View layout = View.inflate(context, R.layout.p, null);
        holder = new BrightnessViewHolder(layout);
        setContentView(layout);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // 读取系统亮度
    private int readSystemBrightness(Activity activity) {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the setting cannot be read.
        return systemBrightness;
    }

    // 加载亮度数据
    private void loadCurrentBrightness() {
        // With no window override, screenBrightness is -1, giving -255 here. That negative value
        // triggers the fallback to the system setting, which is already on the 0..255 scale.
        brightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);
        if (brightness < 0) brightness = readSystemBrightness(activity);
    }

    private void applyBrightness(int progress) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0..100 percentage to the window's 0..1 range; for example, 40 becomes 0.4f.
        lp.screenBrightness = progress * 1.0f / maxBrightness;
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        loadCurrentBrightness();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void adjustBrightness(int offsetY) {
        // 根据屏幕尺寸调整
        float percent = offsetY * 1.0f / (
                OrientationCheck.isLandscape(activity) ? KeyboardUtils.getLongSide() : KeyboardUtils.getShortSide());

        // Example: baseline 128, offsetY 540, side 1080. That gives percent 0.5 and (0.502 + 0.5)
        // * 100 = 100.2, which truncates to 100. The result is then clamped to 0..100 before it is
        // shown and applied.
        int progress = (int) ((brightness * 1.0f / 255.0f + percent) * maxBrightness);
        if (progress > maxBrightness) progress = maxBrightness;
        if (progress < 0) progress = 0;
        holder.brightnessText.setText("亮度" + progress + "%");
        applyBrightness(progress);
    }
}
