/*
 * Shows a volume percentage in a popup and sets the stream volume through VolumeManager. show()
 * records the current volume as a baseline, and adjustVolume adds a vertical offset, scaled by the
 * screen side for the current orientation. adjustVolume depends on show() having set that
 * baseline.
 */
package app.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;

import app.util.KeyboardUtils;
import app.util.OrientationCheck;
import app.volume.VolumeManager;

/**
 * 音量调整
 */
public class VolumePopup extends PopupWindow {
    static class VolumeViewHolder {
        TextView volumeText; // 音量文字显示

        VolumeViewHolder(View layout) {
            volumeText = layout.findViewById(R.id.e);
        }
    }
    private VolumeViewHolder holder;
    private Activity activity; // 上下文
    private View anchorView; // 放置锚点View

    /**
     * Set only by show(); each adjust offsets from it, so offsetY acts as the whole offset since
     * show().
     */
    private int currentVolume = 0;

    public VolumePopup(Activity context, View anchor) {
        super(context);
        activity = context;
        anchorView = anchor;

        View layout = View.inflate(context, R.layout.r, null);
        holder = new VolumeViewHolder(layout);
        setContentView(layout);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void refreshVolume() {
        currentVolume = VolumeManager.getCurrentVolume(activity);
    }

    public void show() {
        refreshVolume();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void adjustVolume(int offsetY) {
        // 根据屏幕尺寸调整
        float percent = offsetY * 1.0f / (
                OrientationCheck.isLandscape(activity) ?
                        KeyboardUtils.getLongSide() : KeyboardUtils.getShortSide());
        // Example: max 15, baseline 5, offsetY 270, side 1080 gives percent 0.25. Then 3.75
        // truncates to 3, and 3 + 5 = 8. The volume is written only when it differs from the
        // current level.
        int destVolume = (int) (VolumeManager.getMaxVolume(activity) * percent) + currentVolume;
        if (VolumeManager.getCurrentVolume(activity) != destVolume) {
            VolumeManager.setVolume(activity, destVolume);
        }
        // The shown percentage is worked out from the baseline plus percent, not from destVolume,
        // and is clamped to 0..100. With the numbers above it shows 58 while the set volume 8/15
        // is 53%.
        int progress = (int) ((currentVolume * 1.0f / VolumeManager.getMaxVolume(activity) + percent) * 100);
        progress = progress > 100 ? 100 : progress;
        progress = progress < 0 ? 0 : progress;
        holder.volumeText.setText("音量" + progress + "%");
    }
}
