/*
 * A vertical tab button that inflates a layout with an icon and a label and restyles both whenever
 * its checked state changes. The tag picks the icon through TabHelper. The checked and unchecked
 * colors and names are kept in fields so setChecked can reapply them. It also stores a plugin name
 * and a plugin view class name for callers, but doesn't use them itself.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.TabHelper;

import com.dandanaixc.android.R;

/** One bottom-tab button: the tab's icon and label, in the checked or unchecked colour and text. */
public class TabButtonLayout extends LinearLayout implements Checkable {
    private final ImageView icon;
    private final TextView name;
    private boolean checked;
    private int colorChecked;
    private int colorUnchecked;
    private String nameChecked;
    private String nameUnchecked;
    private String pluginName;
    private String pluginViewClassName;

    /** layoutRes: the tab's own layout, or -1 for the default one; each holds tab_icon and tab_name. */
    public TabButtonLayout(Context context, int layoutRes) {
        super(context);
        setOrientation(VERTICAL);
        // -1 selects the default layout; any other value is inflated as given.
        LayoutInflater.from(context).inflate(layoutRes == -1 ? R.layout.tab_button_layout : layoutRes, this, true);
        icon = findViewById(R.id.tab_icon);
        name = findViewById(R.id.tab_name);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Only a String tag can pick an icon. A non-String tag, or -1 from TabHelper, keeps the
        // current image.
        int res = tag instanceof String ? TabHelper.getTabIcon((String) tag) : -1;
        // icon or name can be null when a custom layout lacks tab_icon or tab_name, hence the null
        // checks here and in setChecked.
        if (icon != null && res != -1) {
            icon.setImageResource(res);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (name != null) {
            name.setText(checked ? nameChecked : nameUnchecked);
            name.setTextColor(checked ? colorChecked : colorUnchecked);
        }
        if (icon != null) {
            icon.setSelected(checked);
            // An unchecked icon is also dimmed to 60% opacity, on top of its unselected state.
            icon.setAlpha(checked ? 1f : 0.6f);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setColorChecked(int color) {
        // The color setters don't restyle anything, so a new color shows only at the next
        // setChecked. The name setters, by contrast, reapply at once.
        colorChecked = color;
    }

    public void setColorUnchecked(int color) {
        colorUnchecked = color;
    }

    public void setNameChecked(String text) {
        nameChecked = text;
        setChecked(checked);
    }

    public void setNameUnchecked(String text) {
        nameUnchecked = text;
        setChecked(checked);
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginViewClassName() {
        return pluginViewClassName;
    }

    public void setPluginViewClassName(String pluginViewClassName) {
        this.pluginViewClassName = pluginViewClassName;
    }
}
