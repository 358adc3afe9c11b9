/*
 * Turns ChatMessage objects into typed cards for a RecyclerListAdapter whose layouts come from the
 * shared card factory. Each message is mapped to a card type by its type and state. Messages with
 * no matching type are dropped, and the rest are appended after the existing items.
 */
package com.galvivo.chat.view;

import app.utils.CollectionUtils;

import android.content.Context;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItem;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardFactoryProvider;

import com.galvivo.plugin.chat.ChatMessage;

public class ChatAdapter extends RecyclerListAdapter {

    public ChatAdapter(Context context) {
        super(context);
        setCardFactory(CardFactoryProvider.getInstance());
    }


    /**
     * Text messages map to 3 when sent and 4 when received. System messages map to 5 and tip
     * messages to 6. Anything else returns -1, including a text message in some other state.
     */
    private int getItemViewType(ChatMessage message) {

        if (message.getType() == ChatMessage.TYPE_TEXT) {
            if (message.getState() == ChatMessage.STATE_SENT) {
                return 3;
            } else if (message.getState() == ChatMessage.STATE_RECEIVED) {
                return 4;
            }
        } else if (message.getType() == ChatMessage.TYPE_SYSTEM) {
            return 5;
        } else if (message.getType() == ChatMessage.TYPE_TIP) {
            return 6;
        }
        return -1;
    }

    /**
     * Despite the name, this appends rather than replaces. For example, three messages of which
     * one has an unmapped type add two cards. An empty list does nothing.
     */
    public void setMessages(List<ChatMessage> messages) {

        if (CollectionUtils.isEmpty(messages)) return;

        List<CardItem> cardItems = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            int type = getItemViewType(messages.get(i));
            if (type == -1) continue;
            CardItem item = new CardItem();
            item.setCardType(type);
            item.setData(messages.get(i));
            cardItems.add(item);
        }
        appendItems(cardItems);
    }

    /**
     * A single message goes through the same path, so an unmapped message adds nothing.
     */
    public void addMessage(ChatMessage message) {
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(message);
        setMessages(messages);

    }
}
