/*
 * Holder wrapping one row view for MultiRecyclerAdapter and exposing it through getItemView, so
 * the adapter can compare and decorate it.
 */
package com.galvivo.utils.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MultiViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public MultiViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public View getItemView() {
        return itemView;
    }
}
