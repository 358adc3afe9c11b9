/*
 * Card for one feature entry from a FunctionConfig, showing its name, description and an icon that
 * TabHelper chooses from the entry id. Tapping it asks TabHelper for that entry's fragment and
 * opens it in CommonFragmentActivity, passing the fragment's class and arguments rather than the
 * instance.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cards.TabHelper;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.request.net.data.FunctionConfig;

public class FunctionEnterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    public FunctionEnterItemCardImpl(Context context) {
        super(context);
    }


    private EnterHolder holder;
    private FunctionConfig entry;

    @Override
    protected int getLayoutId() {
        return R.layout.function_enter_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new EnterHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        entry = (FunctionConfig) item.getData();
        holder.nameView.setText(entry.getName());
        holder.descView.setText(entry.getDescription());
        // A negative icon id is clamped to 0, which ImageView treats as no image, so an id without
        // an icon shows a blank icon.
        holder.iconView.setImageResource(Math.max(0, TabHelper.getTabIcon(entry.getId())));
    }

    @Override
    public void onClick(View v) {
        // The created fragment is used only for its class and arguments, which are all that reach
        // CommonFragmentActivity.
        BaseFragment fragment = TabHelper.createFragment(entry.getId(), entry.getPluginName(), entry.getPluginViewClassName());
        CommonFragmentActivity.startFragment(getContext(), fragment.getClass(), fragment.getArguments());
    }

    static class EnterHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;

        EnterHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_des);
        }
    }
}
