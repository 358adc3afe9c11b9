/*
 * Shows one sent chat message in a card list with the chat_item_send layout. initView must run
 * before bindData, because bindData writes avatar, name and text through the holder it creates.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.chat.R;

import java.net.URLDecoder;

import com.galvivo.plugin.chat.ChatMessage;

public class ChatSendItemCard extends AbsCardItemView {

    private SendViewHolder viewHolder;
    private ChatMessage message;

    public ChatSendItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_send;
    }

    @Override
    protected void initView(View view) {
        viewHolder=new SendViewHolder(view);
    }

    @Override
    public void bindData(CardItem data) {
        // Casting the item's data fails with ClassCastException unless it is a ChatMessage.
        this.message= (ChatMessage) data.getData();
        // Decoding runs on the nickname with its trailing colon attached, so "a%20b" shows as "a
        // b:".
        viewHolder.nameView.setText(URLDecoder.decode(message.getSender().getNickname()+":"));
        viewHolder.contentView.setText(message.getContent());
        // ImageLoader puts the sender's avatar into the holder's image view.
        ImageLoader.load(viewHolder.avatar,message.getSender().getAvatar());
    }

    class SendViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView contentView;
        public SendViewHolder(View view){
            avatar=(ImageView) view.findViewById(R.id.g);
            nameView=(TextView) view.findViewById(R.id.p);
            contentView=(TextView)view.findViewById(R.id.o);
        }
    }
}
