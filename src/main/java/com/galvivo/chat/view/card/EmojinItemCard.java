/*
 * Shows one emoji in the picker grid and reports taps on it. bindData stores the Emojicon and
 * shows its emoji text; a click sends that stored Emojicon out through dispatchEvent.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.EmojiconTextView;
import com.galvivo.chat.view.emoji.icons.Emojicon;

public class EmojinItemCard extends AbsCardItemView implements View.OnClickListener {

    private Emojicon emojicon;
    private EmojiconTextView emojiView;

    public EmojinItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_emoji;
    }

    @Override
    protected void initView(View view) {
        emojiView= (EmojiconTextView) view.findViewById(R.id.c);
        // The whole card is the click target, not only the emoji text view.
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        this.emojicon= (Emojicon) data.getData();
        emojiView.setText(emojicon.getEmoji());
    }

    @Override
    public void onClick(View v) {
        // Sends event code 0 with the emojicon from the last bindData; before any bind this is
        // null.
        dispatchEvent(0,emojicon);
    }
}
