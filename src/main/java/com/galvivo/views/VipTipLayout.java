/*
 * A clickable row that opens ActivityJoinVip on any click. When it is inflated without children,
 * it builds its own pill-shaped text badge.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.module.vips.ActivityJoinVip;

/** The "join VIP" button of the VIP pages; a click opens the VIP purchase screen. */
public class VipTipLayout extends LinearLayout implements View.OnClickListener {

    public VipTipLayout(Context context) {
        super(context);
        init();
    }

    public VipTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children given in the layout XML take precedence; the default badge is added only to an
        // empty layout.
        if (getChildCount() > 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView textView = new TextView(getContext());
        textView.setText("开通会员");
        textView.setTextColor(0xFF6B3A00);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Padding of 10 dp horizontally and 4 dp vertically around 12 sp text, with a 12 dp corner
        // radius, makes the pill shape.
        int h = (int) (10 * density);
        int v = (int) (4 * density);
        textView.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFCAA01);
        background.setCornerRadius(12 * density);
        textView.setBackground(background);
        addView(textView);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), ActivityJoinVip.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
