/*
 * Row for one invite reward, showing its name, formatted time and the coins earned. bindData casts
 * the CardItem data to an InviteRecord.RewardItem and skips binding when that data is null.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.InviteRecord;
import com.galvivo.request.utils.DramaUtils;

public class InviteItemCardImpl extends AbsCardItemView {

    public InviteItemCardImpl(Context context) { super(context); }

    public InviteItemCardImpl(Context context, AttributeSet attrs) { super(context, attrs); }

    public InviteItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private InviteItemHolder holder;

    @Override
    protected int getLayoutId() { return R.layout.invite_item_card_impl; }

    @Override
    protected void initView(View view) {
        holder = new InviteItemHolder(view);
    }

    @Override
    public void bindData(CardItem item) {
        // With null data, the row keeps its text from any earlier binding.
        if (item.data == null) {
            return;
        }

        InviteRecord.RewardItem reward = (InviteRecord.RewardItem) item.data;
        // A reward with an empty name is shown under a fixed label instead.
        holder.nameView.setText(TextUtils.isEmpty(reward.getName())? "绑定邀请码" : reward.getName());
        holder.timeView.setText(DramaUtils.formatTimestamp(reward.getTime()));
        // The reward amount goes through DramaUtils.formatDecimal and is shown with a leading plus
        // sign and a coin suffix.
        holder.rewardView.setText("+" + DramaUtils.formatDecimal(reward.getReward()) + "金币");
    }

    static class InviteItemHolder {
        TextView nameView;
        TextView timeView;
        TextView rewardView;

        InviteItemHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            rewardView = (TextView) view.findViewById(R.id.tv_reward);
        }
    }
}
