/*
 * Builds a grid of function entry cards from TabHelper's enabled functions. Each entry is wrapped
 * in a CardItem of type 49, turned into a card view by the shared card factory, bound, and added
 * to the CustomGridView. The whole layout is hidden when the list is empty.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.cards.CardFactoryProvider;
import app.cards.TabHelper;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.request.net.data.FunctionConfig;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

import com.galvivo.request.utils.AppConfig;

public class FunctionsLayout extends BaseLayout {

    private CustomGridView gridView;
    private List<FunctionConfig> functions;

    public FunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.funcation_layout;
    }

    @Override
    protected void initViews(View view) {
        gridView = view.findViewById(R.id.grid_view);
        functions = TabHelper.getEnabledFunctions();
        // An empty list hides the layout, and the loop below then adds nothing.
        setVisibility(functions.isEmpty() ? View.GONE : View.VISIBLE);
        // Clearing first keeps a repeated initViews call from stacking duplicate cards.
        gridView.clearItems();
        // Large screens call setRawCount(6); other screens keep the grid's own setting.
        if (AppConfig.getInstance().isLargeScreen()) {
            gridView.setRawCount(6);
        }
        for (int i = 0; i < functions.size(); i++) {
            CardItem item = new CardItem();
            item.setData(functions.get(i));
            item.setCardType(49);
            // The same type 49 is used for the item and for creating its view, so the card view
            // matches the data it binds.
            AbsCardItemView cardView = CardFactoryProvider.getInstance().createCard(getContext(), 49);
            cardView.bindData(item);
            gridView.addView(cardView);
        }
    }
}
