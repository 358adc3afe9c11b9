/*
 * Shows a short toast centred on screen, with white 15 sp text padded on a dark, translucent,
 * rounded background built in code. show can be called from any thread; off the main thread it
 * posts to the main looper. showNow cancels the previous tip before making the new one, so only
 * the latest message stays up.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.AppContext;

/** A tip shown in the middle of the screen on a dark rounded background. */
public class TipToast {

    private static final TipToast INSTANCE = new TipToast();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The last tip shown; it is read and written only in showNow, which runs on the main thread.
     */
    private Toast current;

    public static TipToast getInstance() {
        return INSTANCE;
    }

    public void show(final String message) {
        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    showNow(message);
                }
            });
        }
    }

    private void showNow(String message) {
        if (current != null) {
            current.cancel();
        }
        Context context = AppContext.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // Padding of 20 dp at the sides and 12 dp top and bottom, converted to pixels by density.
        int h = (int) (20 * density);
        int v = (int) (12 * density);
        textView.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);
        current = new Toast(context);
        current.setView(textView);
        current.setDuration(Toast.LENGTH_SHORT);
        current.setGravity(Gravity.CENTER, 0, 0);
        current.show();
    }
}
