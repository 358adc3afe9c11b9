/*
 * Holds one ScrollItem and shows its text; getItem returns whatever was last bound, including
 * null.
 */
package com.galvivo.views.scroll_text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view a {@link ScrollTextView} shows one {@link ScrollItem} in. */
public class ScrollItemFlowView extends AppCompatTextView {

    private ScrollItem item;

    public ScrollItemFlowView(Context context) {
        super(context);
        // Only the code-built constructor centres the text vertically; the attribute constructor
        // leaves gravity to the attributes.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ScrollItemFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindItem(ScrollItem item) {
        this.item = item;
        setText(item == null ? "" : item.text);
    }

    public ScrollItem getItem() {
        return item;
    }
}
