package com.galvivo.views.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

/**
 * A drop-down menu whose items come from a {@link PopMenuAdapter}. The layout of {@link #getLayoutId()} holds the
 * items: its root, or the only child of a root ScrollView, is the LinearLayout they are added to.
 */
public abstract class PopMenu<T> extends PopupWindow {

    protected final Context context;
    private final View contentView;
    private final LinearLayout itemsLayout;

    public PopMenu(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        View holder = contentView instanceof ScrollView ? ((ScrollView) contentView).getChildAt(0) : contentView;
        itemsLayout = (LinearLayout) holder;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    protected abstract int getLayoutId();

    /** Layout params of each item view; null gives the default for the items layout's orientation. */
    protected LinearLayout.LayoutParams createLayoutParams() {
        return null;
    }

    public void setBackground(Drawable drawable) {
        contentView.setBackground(drawable);
    }

    /** Adds one item view per adapter item; a click reports the item to the adapter and closes the menu. */
    public void setAdapter(final PopMenuAdapter<T> adapter) {
        itemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            final int position = i;
            final T item = adapter.getItems().get(i);
            final View itemView = adapter.createItemView();
            adapter.bindItemView(itemView, item, position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(itemView, item, position);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = createLayoutParams();
            if (params == null) {
                params = itemsLayout.getOrientation() == LinearLayout.VERTICAL
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            itemsLayout.addView(itemView, params);
        }
    }
}
