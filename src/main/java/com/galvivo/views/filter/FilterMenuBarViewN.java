package com.galvivo.views.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Map;

/** The filter bar that shows its menu tabs side by side and can be set to a given selection. */
public class FilterMenuBarViewN extends FilterMenuBarView {

    public FilterMenuBarViewN(Context context) {
        super(context);
    }

    public FilterMenuBarViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterMenuBarViewN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Marks, in each menu, the item whose value the given filters (by request parameter) hold, and shows its label. */
    public void updateSelection(Map<String, FilterMenuItem> filters) {
        if (menus == null || filters == null) {
            return;
        }
        for (FilterMenuTab menu : menus) {
            FilterMenuItem chosen = filters.get(menu.key);
            if (chosen == null) {
                continue;
            }
            for (FilterMenuItem item : menu.items) {
                item.setSelected(TextUtils.equals(item.value, chosen.value));
            }
            menu.setSelectedLabel(chosen.label);
            selectedFilters.put(menu.key, chosen);
        }
    }
}
