/*
 * Builds, in code, a horizontal clickable bar whose only child is a rounded, translucent hint
 * label filling the width. The bar takes no typing itself, so a click listener set on the bar
 * decides what opens.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The input bar shown under the live player: it only shows a hint, a click opens the real input. */
public class ChatRoomInputView extends LinearLayout {

    private TextView hintView;

    public ChatRoomInputView(Context context) {
        super(context);
        init();
    }

    public ChatRoomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // dp values are scaled by density, so a 14 dp padding is 42 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        hintView = new TextView(getContext());
        hintView.setText("说点什么...");
        // Colours are ARGB: alpha 0x99 gives semi-transparent white text, and 0x33 gives a fainter
        // white background.
        hintView.setTextColor(0x99FFFFFF);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintView.setSingleLine();
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        int h = (int) (14 * density);
        hintView.setPadding(h, 0, h, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x33FFFFFF);
        background.setCornerRadius(18 * density);
        hintView.setBackground(background);
        // Width 0 with weight 1 gives the label all the free width. The 36 dp height with an 18 dp
        // corner radius makes the ends fully round.
        LayoutParams params = new LayoutParams(0, (int) (36 * density), 1);
        addView(hintView, params);
    }

    public void setHint(CharSequence hint) {
        hintView.setText(hint);
    }
}
