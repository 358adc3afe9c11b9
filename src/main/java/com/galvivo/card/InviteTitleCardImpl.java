/*
 * Header card that shows the total invite reward as a rolling number. bindData unboxes the
 * CardItem data as a float and passes it to RollingNumberTextView.setNumber with true as the
 * second argument.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.widgets.RollingNumberTextView;

public class InviteTitleCardImpl extends AbsCardItemView {

    public InviteTitleCardImpl(Context context) { super(context); }

    public InviteTitleCardImpl(Context context, AttributeSet attrs) { super(context, attrs); }

    public InviteTitleCardImpl(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private InviteTitleHolder holder;

    @Override
    protected int getLayoutId() { return R.layout.invite_title_card_impl; }

    @Override
    protected void initView(View view) {
        holder = new InviteTitleHolder(view);
    }

    @Override
    public void bindData(CardItem item) {
        // Only a null item is skipped. The data itself must be a Float, because the cast unboxes
        // it and any other type, or null data, throws.
        if (item == null) {
            return;
        }
        float reward = (float) item.data;
        holder.rewardView.setNumber(reward, true);
    }

    static class InviteTitleHolder {
        TextView nameView;
        RollingNumberTextView rewardView;

        InviteTitleHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            rewardView = (RollingNumberTextView) view.findViewById(R.id.tv_reward);
        }
    }
}
