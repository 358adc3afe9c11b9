/*
 * Card view for one recharge product in a list. initView builds the view holder from the inflated
 * layout, bindData fills the name, info and price text from a RechargeItem, and setSelected
 * mirrors the selection state onto the content layout and the tips label. The bound product
 * remains readable through getProductModel, so a caller can find out which product a selected card
 * shows.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.RechargeItem;
import com.galvivo.request.utils.DramaUtils;

public class VipsItemCardImpl extends AbsCardItemView {
    /**
     * Holds the child views looked up once in initView, so later binding and selection changes
     * reuse them instead of searching the tree again.
     */
    static class VipsItemViewHolder {
        RelativeLayout contentLayout;
        TextView tipsView;
        TextView nameView;
        TextView infoView;
        TextView priceView;

        VipsItemViewHolder(View view) {
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
            priceView = view.findViewById(R.id.tv_price);
            tipsView = view.findViewById(R.id.tv_tips);
            contentLayout = view.findViewById(R.id.layout_content);
        }
    }

    private VipsItemViewHolder holder;
    /**
     * Last bound product; it stays null until bindData receives non-null data.
     */
    private RechargeItem productModel;

    public VipsItemCardImpl(Context context) {
        super(context);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_item_card_impl;
    }

    public RechargeItem getProductModel() {
        return productModel;
    }

    @Override
    protected void initView(View rootView) {
        holder = new VipsItemViewHolder(rootView);
    }

    @Override
    public void bindData(CardItem data) {
        // Null data skips binding entirely, leaving the previous product and its text on the card.
        if (data.getData() != null) {
            productModel = (RechargeItem) data.data;
            holder.infoView.setText(productModel.getInfo());
            holder.nameView.setText(productModel.getName());
            // The formatted price gets the yuan sign appended as a plain suffix.
            holder.priceView.setText(DramaUtils.formatDecimal(productModel.getPrice()) + "元");
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so that isSelected() below already returns the new state.
        super.setSelected(selected);
        // Pushing the state onto the content layout lets its selected-state drawables switch with
        // the card.
        holder.contentLayout.setSelected(isSelected());
        // The tips label shows only while selected; GONE also removes its space from the layout.
        holder.tipsView.setVisibility(isSelected() ? VISIBLE : GONE);
    }
}
