/*
 * Keeps one shared manager that remembers the last menu it opened and closes it before opening
 * another. show fills a given menu from an adapter and drops it down from an anchor. showMenu
 * builds a menu of text items on a rounded dark background and centres it directly above the
 * anchor. Both record the shown menu in current, which dismiss closes and clears.
 */
package com.galvivo.views.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;

import java.util.List;

/** Shows one {@link PopMenu} at a time, closing the one shown before. */
public class PopMenuManager {

    /**
     * The menu this manager last opened, or null after dismiss; menus shown by other code are not
     * tracked.
     */
    private PopMenu<?> current;

    private PopMenuManager() {
    }

    public static class Instance {
        /**
         * INSTANCE is created when Instance is first used, and class initialisation runs once, so
         * every caller gets the same manager.
         */
        private static final PopMenuManager INSTANCE = new PopMenuManager();

        public static PopMenuManager getInstance() {
            return INSTANCE;
        }
    }

    /** Shows the menu with the adapter's items below the anchor, offset by xOff/yOff and aligned by gravity. */
    public <T> PopMenu<T> show(View anchor, int xOff, int yOff, int gravity, PopMenu<T> menu, PopMenuAdapter<T> adapter) {
        dismiss();
        menu.setAdapter(adapter);
        menu.showAsDropDown(anchor, xOff, yOff, gravity);
        current = menu;
        return menu;
    }

    /** Shows a row of text items above the anchor; a click reports the text and its position. */
    public PopMenu<String> showMenu(final View anchor, List<String> items, final OnMenuItemSelectedListener listener) {
        final Context context = anchor.getContext();
        // Converts dp to pixels for the 12 dp and 8 dp padding and the 6 dp corner radius; at
        // density 2 these become 24, 16 and 12 pixels.
        final float density = context.getResources().getDisplayMetrics().density;
        PopMenu<String> menu = new PopMenu<String>(context) {
            @Override
            protected int getLayoutId() {
                return R.layout.pop_menu_text_layout;
            }
        };
        PopMenuAdapter<String> adapter = new PopMenuAdapter<String>() {
            @Override
            public View createItemView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER);
                int h = (int) (12 * density);
                int v = (int) (8 * density);
                textView.setPadding(h, v, h, v);
                return textView;
            }

            @Override
            public void bindItemView(View itemView, String data, int position) {
                ((TextView) itemView).setText(data);
            }

            @Override
            public void onItemClick(View itemView, String data, int position) {
                if (listener != null) {
                    listener.onMenuItemSelected(anchor, data, position);
                }
            }
        };
        // The data must be set before setAdapter, which builds one view for each item present at
        // that moment.
        adapter.setData(items);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(6 * density);
        menu.setBackground(background);
        menu.setAdapter(adapter);
        dismiss();
        // The menu is measured with unspecified specs before it is shown, because it has not been
        // laid out yet and its size is needed for the offsets.
        menu.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the menu's top at the anchor's bottom, so moving up by both heights
        // places the menu right above the anchor; a 40 px anchor and a 90 px menu give -130.
        int yOff = -(anchor.getHeight() + menu.getContentView().getMeasuredHeight());
        // Centres the menu on the anchor: a 200 px anchor and a 120 px menu give 40, and a menu
        // wider than the anchor gives a negative offset.
        int xOff = (anchor.getWidth() - menu.getContentView().getMeasuredWidth()) / 2;
        menu.showAsDropDown(anchor, xOff, yOff, Gravity.START);
        current = menu;
        return menu;
    }

    public void dismiss() {
        // Closes the menu only if it is still showing and forgets it either way, so a second call
        // has no further effect.
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }

    /**
     * The view passed back is the anchor, not the clicked item view.
     */
    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View view, Object item, int position);
    }
}
