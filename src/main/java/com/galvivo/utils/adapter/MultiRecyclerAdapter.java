/*
 * Adapter for a list with mixed row layouts, plus an optional header view at the top and an
 * optional footer view at the bottom. When a header is present, adapter positions are shifted down
 * by one to index into items. Each item's getPosition value serves both as its view type and as
 * the layout resource that onCreateViewHolder inflates. Header and footer use the reserved types
 * -1 and -2, while item rows get click handlers and are passed to the subclass's bindItem.
 */
package com.galvivo.utils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.list.ItemInfo;
import app.list.OnItemClickListener;
import app.list.OnItemLongClickListener;

abstract public class MultiRecyclerAdapter extends RecyclerView.Adapter {
    private List<ItemInfo> items = new ArrayList<>();
    private View headerView;
    private View footerView;

    /**
     * Header and footer slots are skipped during binding; with both present and three items,
     * positions 0 and 4 are fixed.
     */
    private boolean isFixedPosition(int position) {
        if (position == 0 && headerView != null) return true;
        if (position == getItemCount() - 1 && footerView != null) return true;
        return false;
    }

    abstract public void bindItem(MultiViewHolder holder, int position, ItemInfo item);

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    @Override
    public int getItemCount() {
        // The count is the number of items plus one for each extra view that is present.
        int count = items.size();
        if (headerView != null) count++;
        if (footerView != null) count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return -1;
        }
        if (getItemCount() - 1 == position && footerView != null) {
            return -2;
        }

        // Maps an adapter position to a list index; for example, position 3 with a header reads
        // items[2].
        if (headerView != null && position > 0) {
            position--;
        }

        // The item's own value becomes the view type, so items with equal values share recycled
        // holders.
        return items.get(position).getPosition();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isFixedPosition(position)) return;
        MultiViewHolder h = (MultiViewHolder) holder;
        if (headerView != null && position > 0) {
            position--;
        }
        if (h.getItemView() == footerView) {
            // do nothing
        } else if (h.getItemView() == headerView) {

        } else {

            // Captured so the listeners use the index the row was bound with; the listener fields
            // are read at click time, not at bind time.
            final int itemIndex = position;
            h.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, itemIndex, items.get(itemIndex));
                    }
                }
            });
            h.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, itemIndex, items.get(itemIndex));
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            bindItem(h, position, items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new MultiViewHolder(headerView);
        }
        if (viewType == -2) {
            return new MultiViewHolder(footerView);
        }
        // Here viewType is a layout resource id, the value that getItemViewType took from the
        // item.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, null);
        return new MultiViewHolder(itemView);
    }
}
