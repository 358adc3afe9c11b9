package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Builds card views for a view type; the flag variant also receives the list's edit mode.
 */
public interface CardFactory<D extends CardItem, P extends CardView2> {
    P createCard(Context context, int cardType);

    P createCardWithFlag(Context context, int cardType, boolean isEditMode);
}
