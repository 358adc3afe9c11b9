package com.galvivo.views.carousel;

import android.view.View;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;

/** Makes the page cards of an {@link InfiniteCarouseView} and hears its page changes. */
public abstract class CarouseAdapter {

    protected abstract CardView2 createCardView(CardItem item);

    /** The page showing {@code item} became the current one; {@code item.position} is its index in the data. */
    protected void onPageChanged(View itemView, CardItem item) {
    }

    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
