package com.galvivo.views.popmenu;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Makes and binds the item views of a {@link PopMenu} and receives their clicks. */
public abstract class PopMenuAdapter<T> {

    private final List<T> items = new ArrayList<>();

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public abstract View createItemView();

    public abstract void bindItemView(View itemView, T data, int position);

    public void onItemClick(View itemView, T data, int position) {
    }
}
