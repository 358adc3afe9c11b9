/*
 * Shows a popup near the top of the anchor during a seek drag, with the current time, the total
 * duration and a forward or backward label. showDuration opens it with the duration, and
 * updateSeek refreshes the time and label on each step. Times are formatted by TimeFormatter.
 */
package app.player;

import app.utils.TimeFormatter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;

/**
 * 快进快退提示
 */
public class SeekPopup extends PopupWindow {
    private Activity activity; // 上下文
    private View anchorView; // 放置锚点View

    private TextView currentTimeText; // 当前播放时间
    private TextView durationText;
    private TextView seekHintText;

    public SeekPopup(Activity context, View anchor) {
        super(context);
        activity = context;
        anchorView = anchor;

        View layout = View.inflate(context, R.layout.q, null);
        currentTimeText = layout.findViewById(R.id.Y);
        durationText = layout.findViewById(R.id.Z);
        seekHintText = layout.findViewById(R.id.X);
        setContentView(layout);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDuration(int duration) {
        // The hint label is made visible every time the popup opens; the popup sits 200 px down
        // from the top.
        seekHintText.setVisibility(View.VISIBLE);
        durationText.setText(TimeFormatter.formatTime(duration));
        super.showAtLocation(anchorView, Gravity.TOP, 0, 200);
    }

    public void setCurrentTime(int currentTime) {
        currentTimeText.setText(TimeFormatter.formatTime(currentTime));
    }

    public void updateSeek(int currentPosition, boolean forward) {
        setCurrentTime(currentPosition);
        // true shows "快进" and false shows "快退"; the caller decides which seek direction maps to
        // which.
        seekHintText.setText( forward ? "快进" : "快退");
    }
}
