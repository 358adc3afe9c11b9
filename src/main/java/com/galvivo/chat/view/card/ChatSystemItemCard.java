/*
 * Shows a system chat message as a single line of text, URL-decoding the message content before it
 * is displayed. The holder is created in initView, and bindData depends on it.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.chat.R;

import java.net.URLDecoder;

import com.galvivo.plugin.chat.ChatMessage;

public class ChatSystemItemCard extends AbsCardItemView {
    private SystemViewHolder viewHolder;
    private ChatMessage message;
    public ChatSystemItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_system;
    }

    @Override
    protected void initView(View view) {
        viewHolder=new SystemViewHolder(view);
    }

    @Override
    public void bindData(CardItem data) {
          this.message= (ChatMessage) data.getData();
          // The whole content is URL-decoded, so text stored as "hello%20all" or "hello+all"
          // appears as "hello all".
          viewHolder.contentView.setText(URLDecoder.decode(message.getContent()));
    }

    class SystemViewHolder {
        TextView contentView;
        public SystemViewHolder(View view){
            contentView=(TextView)view.findViewById(R.id.o);
        }
    }
}
