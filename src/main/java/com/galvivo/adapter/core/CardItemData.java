package com.galvivo.adapter.core;

/** A card item built with its extra object, read back as extra. */
public class CardItemData extends CardItem {

    public CardItemData(int cardType, Object data, Object extra) {
        super(cardType, data, extra);
    }

    public Object getExtra() {
        return ext;
    }
}
