package com.galvivo.adapter.core;

/** A card item built with its extra object, read back as extra. */
public class CardItemData extends CardItem {

    /** False when the card is shown in the player's own download list, where picking a download plays it in place. */
    public boolean forCommon = true;

    public CardItemData(int cardType, Object data, Object extra) {
        super(cardType, data, extra);
    }
}
