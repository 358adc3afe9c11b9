/*
 * Shows a section heading row whose bound payload is cast straight to a String and put into the
 * title text.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

public class TaskCenterTitleItemCardImpl extends AbsCardItemView {

    private TaskCenterTitleHolder holder;

    public TaskCenterTitleItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_title_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder=new TaskCenterTitleHolder(view);
    }

    @Override
    public void bindData(CardItem apiData) {
        // A payload that is not a String throws ClassCastException here. A null payload passes the
        // cast and goes to setText.
        String title= (String) apiData.getData();
        holder.title.setText(title);
    }


    static class TaskCenterTitleHolder{
        TextView title;
        TaskCenterTitleHolder(View view){
            title=view.findViewById(R.id.tv_title);
        }
    }

}
