package com.galvivo.views.widgets.dialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.galvivo.views.widgets.dialog.TDialog;

/** Holds a dialog's content view and finds (and caches) its child views by id. */
public class BindViewHolder {

    public final View rootView;
    private final TDialog dialog;
    private final SparseArray<View> views = new SparseArray<>();

    public BindViewHolder(View rootView, TDialog dialog) {
        this.rootView = rootView;
        this.dialog = dialog;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public TDialog getDialog() {
        return dialog;
    }

    public BindViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BindViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public BindViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
