/*
 * Holds a CardView2 and gives its root view to RecyclerView; the adapters cast holders back to
 * reach the card when binding.
 */
package com.galvivo.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardView2;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private CardView2 cardView;

    public RecyclerViewHolder(CardView2 cardView) {
        super(cardView.getView());
        this.cardView = cardView;
    }

    public CardView2 getCardView() {
        return cardView;
    }

}
