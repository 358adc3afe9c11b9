/*
 * Shows a plain dialog of text rows built from a list of name and data pairs, and hands the picked
 * pair to one callback. setItems copies the given list, drops every existing row and inflates one
 * row per item, and each click handler keeps its own item. The click handlers read the callback
 * field only when clicked, so setOnItemSelectedListener may be called before or after setItems.
 * The layout and its two views are looked up once in the constructor, so setTitleText and setItems
 * can run before show.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;

import java.util.ArrayList;
import java.util.List;

/** A dialog with a title and a list of choices; picking one reports it and closes the dialog. */
public class ListDialog extends Dialog {

    private final TextView titleView;
    private final LinearLayout itemsLayout;
    /**
     * Holds the dialog's own list of item references, so later changes to the caller's list don't
     * change the rows.
     */
    private final List<ListDialogItem> items = new ArrayList<>();
    private ListDialogCallback callback;

    public ListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        titleView = findViewById(R.id.tv_title);
        itemsLayout = findViewById(R.id.ll_items);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCanceledOnTouchOutside(true);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the title view with GONE instead of leaving it blank, so the
        // list moves up into its place.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setItems(List<ListDialogItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        itemsLayout.removeAllViews();
        for (final ListDialogItem item : items) {
            TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_item, itemsLayout, false);
            itemView.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, so a callback that opens another
                    // dialog starts after this one is gone.
                    dismiss();
                    if (callback != null) {
                        callback.onItemSelected(item);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
    }

    public void setOnItemSelectedListener(ListDialogCallback callback) {
        this.callback = callback;
    }

    public static class ListDialogItem {
        public final String name;
        public final Object data;

        public ListDialogItem(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public interface ListDialogCallback {
        void onItemSelected(ListDialogItem item);
    }
}
