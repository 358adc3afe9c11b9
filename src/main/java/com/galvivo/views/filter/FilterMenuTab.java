/*
 * Builds one drop-down of a filter bar: a clickable tab TextView plus a PopupWindow holding a
 * scrollable vertical list of FilterMenuItem views. A tab click is handed to the bar's toggleMenu,
 * and a picked item is marked as the only selected one in this menu before being reported through
 * the bar's onMenuItemSelected. The expanded flag and the popup are kept in step both ways:
 * setExpanded(false) dismisses a showing popup, and every dismissal runs the listener that calls
 * setExpanded(false).
 */
package com.galvivo.views.filter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** One drop-down menu of the filter bar (order, year, region...): a tab in the bar and the list of its choices. */
public class FilterMenuTab {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_EXPANDED = 0xFFEA5927;

    public final String key;
    public final String label;
    public final List<FilterMenuItem> items = new ArrayList<>();
    public final PopupWindow popupMenu;
    private final FilterMenuBarView menuBar;
    private final TextView tabView;
    private final LinearLayout itemsLayout;
    private boolean expanded;

    public FilterMenuTab(FilterMenuBarView menuBar, String key, String label) {
        this.menuBar = menuBar;
        this.key = key;
        this.label = label;

        tabView = new TextView(menuBar.getContext());
        tabView.setText(label);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabView.setTextColor(COLOR_NORMAL);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterMenuTab.this.menuBar.toggleMenu(FilterMenuTab.this);
            }
        });

        ScrollView scrollView = new ScrollView(menuBar.getContext());
        scrollView.setBackgroundColor(Color.WHITE);
        itemsLayout = new LinearLayout(menuBar.getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemsLayout);
        // The popup is always half the screen height, e.g. 960 px on a 1920 px screen; longer
        // lists scroll inside the ScrollView.
        int maxHeight = menuBar.getResources().getDisplayMetrics().heightPixels / 2;
        popupMenu = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        // The background, outside-touch and focus settings let the popup close on a touch outside
        // it or on back, and each such close goes through the dismiss listener.
        popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupMenu.setOutsideTouchable(true);
        popupMenu.setFocusable(true);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the tab's colour and flag however the popup closed, so the tab never
                // stays highlighted after its list is gone.
                setExpanded(false);
            }
        });
    }

    /** Takes the menu's choices; each one reports to the bar when picked. */
    public FilterMenuTab setItems(List<FilterMenuItem> menuItems) {
        // Clearing both the list and the layout makes setItems a replacement, so calling it twice
        // does not duplicate choices.
        items.clear();
        itemsLayout.removeAllViews();
        for (final FilterMenuItem item : menuItems) {
            // Stamping this menu's key on each item lets the bar tell which request parameter a
            // picked item belongs to.
            item.key = key;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared by identity, so two items sharing a value are still told apart; the
                    // marks are set before the bar is told.
                    for (FilterMenuItem other : items) {
                        other.setSelected(other == item);
                    }
                    menuBar.onMenuItemSelected(item);
                }
            });
            items.add(item);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public View getTabView() {
        return tabView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Called from the dismiss listener too; there the popup is no longer showing, so the isShowing
     * check stops a second dismiss.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        tabView.setTextColor(expanded ? COLOR_EXPANDED : COLOR_NORMAL);
        tabView.setTypeface(expanded ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (!expanded && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    public void setSelectedLabel(String selectedLabel) {
        tabView.setText(selectedLabel);
    }

    /** Opens the choices over {@code anchor}, {@code margin} pixels below its top. */
    public void expand(View anchor, float margin) {
        // A repeated call while shown does nothing; otherwise the popup's left edge is the
        // anchor's x, and its top is the anchor's top plus the margin, e.g. 200 + 120.7 gives 320.
        if (popupMenu.isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupMenu.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1] + (int) margin);
    }

    /**
     * The anchor is unused; the dismiss triggers the listener, which resets the tab.
     */
    public void collapse(View anchor) {
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }
}
