/*
 * A fallback card that shows its item's data as JSON text in a single TextView.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.utils.JsonParser;

import com.galvivo.base.R;

public class EmptyCardImpl extends AbsCardItemView {
    public EmptyCardImpl(Context context) {
        super(context);
    }

    public EmptyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardItem cardData;
    @Override
    protected int getLayoutId() {
        return R.layout.card_empty;
    }

    @Override
    protected void initView(View root) {
    }

    @Override
    public void bindData(CardItem cardItemData) {
        this.cardData = cardItemData;
        // With a null item or null data the text view is left as it was, though the item is still
        // stored.
        if (cardItemData!=null&&cardItemData.data!=null) {
            // A lookup or serialization failure is printed and swallowed, so the bind still
            // completes and the old text stays.
            try {
                TextView textView = (TextView)findViewById(R.id.t0);
                String text = JsonParser.getInstance().toJson(cardItemData.data);
                textView.setText(text);
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
        
    }
}
