/*
 * Shows a tip chat message as plain text in a card. bindData expects the item's data to be a
 * ChatMessage and the holder from initView to exist.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.chat.R;

import com.galvivo.plugin.chat.ChatMessage;

public class ChatTipItemCard extends AbsCardItemView {

    private TipViewHolder viewHolder;
    private ChatMessage message;

    public ChatTipItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_tip;
    }

    @Override
    protected void initView(View view) {
        viewHolder=new TipViewHolder(view);
    }

    @Override
    public void bindData(CardItem data) {
        this.message= (ChatMessage) data.getData();
        // The content is shown as stored, with no URL decoding.
        viewHolder.contentView.setText(message.getContent());
    }

    class TipViewHolder {
        TextView contentView;
        public TipViewHolder(View view){
            contentView=(TextView)view.findViewById(R.id.o);
        }
    }
}
