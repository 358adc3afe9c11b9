package com.galvivo.views.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One choice of a filter menu: {@link #value} is the request value (null for "all"), {@link #label} the text shown,
 * {@link #key} the request parameter of the menu it belongs to (set by {@link FilterMenuTab#setItems}).
 */
public class FilterMenuItem extends AppCompatTextView {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFEA5927;

    public String key;
    public final String value;
    public final String label;

    public FilterMenuItem(Context context, String value, String label) {
        super(context);
        this.value = value;
        this.label = label;
        float density = context.getResources().getDisplayMetrics().density;
        setText(label);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        setPadding(h, v, h, v);
        setTextColor(COLOR_NORMAL);
    }

    public String getName() {
        return label;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
