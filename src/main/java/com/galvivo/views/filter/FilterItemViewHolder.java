/*
 * Renders one selectable filter chip, a name plus a cover image, for a ConfigItem and keeps the
 * item's selected flag in step with the chip's views. A parent calls bindItem, which styles the
 * chip by the item's type and applies its stored selection. A click then clears every sibling chip
 * in the same parent, selects this one and reports the item to an OnSelectedListener. The item is
 * shared state: setViewSelected writes the flag into it as well as into the views, so bindItem
 * must run before any click or setViewSelected call.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.request.net.data.ConfigList;
import com.galvivo.views.widgets.RoundFrameLayout;
import app.image.ImageLoader;

public class FilterItemViewHolder extends BaseLayout implements View.OnClickListener {
    private TextView nameText;
    private ImageView coverImage;
    private RoundFrameLayout coverFrame;
    private View maskView;
    private ConfigList.ConfigItem item;
    private OnSelectedListener onSelectedListener;

    public FilterItemViewHolder(Context context) {
        super(context);
    }

    public FilterItemViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterItemViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.tv_name);
        coverImage =  (ImageView) view.findViewById(R.id.iv_cover);
        coverFrame = (RoundFrameLayout) view.findViewById(R.id.cover_frame);
        maskView = view.findViewById(R.id.view_mask);
        setOnClickListener(this);
    }

    /**
     * Type 0 gets 30 × density corners on every side, an enabled mask and a placeholder image
     * while the cover loads; any other type gets 4 × density corners, a disabled mask and no
     * placeholder.
     */
    public void bindItem(ConfigList.ConfigItem item) {
        this.item = item;
        nameText.setText(item.getName());
        if (item.getType() == 0) {

            coverFrame.cornerRadius.setCornerRadius(30*density, 30*density,30*density, 30*density);
            maskView.setEnabled(true);
            ImageLoader.loadWithPlaceholder(coverImage, item.getCover(),R.mipmap.user_icon_default);

        } else {
            coverFrame.cornerRadius.setCornerRadius(4*density, 4*density, 4*density, 4*density);
            maskView.setEnabled(false);
            ImageLoader.load(coverImage, item.getCover());
        }

        setViewSelected(this.item.isSelected());
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_item_view;
    }

    @Override
    public void onClick(View v) {
        // Items with a negative type ignore clicks entirely, so they neither change selection nor
        // notify the listener.
        if (item.getType() < 0) {
            return;
        }
        // The loop also clears this chip, so item.isSelected() is false below and a click always
        // ends with this chip selected rather than toggling it off.
        for (int i = 0; i < ((ViewGroup)getParent()).getChildCount(); i++) {
            View view = ((ViewGroup)getParent()).getChildAt(i);
            if (view instanceof FilterItemViewHolder) {
                ((FilterItemViewHolder) view).setViewSelected(false);
            }
        }
        setViewSelected(!item.isSelected());
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(item);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setViewSelected(boolean value) {
        item.setSelected(value);
        coverImage.setSelected(value);
        maskView.setSelected(value);
        nameText.setSelected(value);
        nameText.setTextColor(getColorValue(value ? R.color.colorRed : R.color.color_ff666666));
    }

    public interface OnSelectedListener {
        void onSelected(ConfigList.ConfigItem item);
    }
}
