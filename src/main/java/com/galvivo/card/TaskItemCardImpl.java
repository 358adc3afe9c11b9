/*
 * Shows a VipLevel entry as three labels: name, extra text and info text. Binding is skipped
 * entirely when the payload is null, so a reused row keeps the text it last showed.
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
import com.galvivo.request.net.data.VipLevel;

public class TaskItemCardImpl extends AbsCardItemView {

    private TaskItemHolder holder;
    private VipLevel item;

    public TaskItemCardImpl(Context context) {
        super(context);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.task_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder=new TaskItemHolder(view);
    }

    @Override
    public void bindData(CardItem apiData) {
        // Only a non-null payload is cast and bound. Any other type than VipLevel would throw
        // ClassCastException.
        if (apiData.getData() != null) {
            item = (VipLevel) apiData.data;
            holder.name.setText(item.getName());
            holder.ext.setText(item.getExtra());
            holder.info.setText(item.getInfo());
        }

    }


    /**
     * Finds the labels once in initView, so that bindData only sets text and does no view lookups
     * on each bind.
     */
    static class TaskItemHolder{
        TextView name;
        TextView ext;
        TextView info;
        RelativeLayout contentLayout;

        TaskItemHolder(View view){
            name=view.findViewById(R.id.tv_name);
            info=view.findViewById(R.id.tv_info);
            ext=view.findViewById(R.id.tv_ext);
            contentLayout=view.findViewById(R.id.layout_content);
        }
    }

}
