/*
 * Shows a list of CardItem objects in a RecyclerView, using each item's cardType as the view type
 * so the CardFactory builds a matching CardView2 for it. Every bind, full or partial, rebinds the
 * whole item.
 */
package com.galvivo.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter {
    protected List<CardItem> items = new ArrayList<>();
    private CardFactory cardFactory;

    /**
     * Keeps the given list itself, not a copy, then redraws every row.
     */
    public void setItems(List<CardItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Call before the RecyclerView creates holders: onCreateViewHolder dereferences this field,
     * which starts null.
     */
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value returns as viewType in onCreateViewHolder and picks the card kind there.
        return items.get(position).cardType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder vh = (RecyclerViewHolder) holder;
        vh.getCardView().bindData(items.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        RecyclerViewHolder vh = (RecyclerViewHolder) holder;
        vh.getCardView().bindData(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CardView2 cardView = cardFactory.createCard(parent.getContext(), viewType);
        RecyclerViewHolder vh = new RecyclerViewHolder(cardView);

        return vh;
    }
}
