/*
 * Holds one list entry for the card adapters. cardType picks the view type and the card class, and
 * data and ext carry the payload a card binds. position is stamped by RecyclerListAdapter.setItems
 * and appendItems, and selected and editMode hold per-item UI state through plain accessors.
 */
package com.galvivo.adapter.core;

public class CardItem {
    /**
     * Used directly as the RecyclerView view type, so it must not be -1 or -2, which
     * RecyclerListAdapter keeps for its header and footer.
     */
    public int cardType = 0;
    public int spare;
    public boolean selected = false;
    public boolean editMode = false;
    /**
     * EmptyCardImpl turns this value into JSON for display.
     */
    public Object data;
    public Object ext; //其他数据
    public boolean playable;
    /**
     * Starts true; only setClickable changes it.
     */
    public boolean clickable = true;

    /**
     * Written by the list adapter's setItems and appendItems but not by addItem, so items added
     * that way keep whatever value they had.
     */
    public int position; //当前卡片在整个items中的位置

    /**
     * Appears here only in toString.
     */
    public int dividerState = 0;

    public int tagId; //所在分类/排行页的id

    public int id; //所表示内容（如影片）的id

    public int episode; //分组中的集数

    public CardItem() {

    }

    /**
     * Leaves ext null and the flags at their defaults, with clickable true.
     */
    public CardItem(int cardType, Object data) {
        this.cardType = cardType;
        this.data = data;
    }

    public CardItem(int cardType, Object data, Object ext) {
        this.cardType = cardType;
        this.ext = ext;
        this.data = data;
    }

    /**
     * Keeps cardType at 0.
     */
    public CardItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public Object getExtra() {
        return ext;
    }

    public int getPosition() {
        return this.position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEditMode(boolean checked) {
        this.editMode = checked;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean checked) {
        this.selected = checked;
    }

    @Override
    public String toString() {
        // The edit flag is labelled editModel in this output.
        return "CardItemData{" +
                "cardType=" + cardType +
                ", position=" + position +
                ", selected=" + selected +
                ", editModel=" + editMode +
                ", dividerState=" + dividerState +
                ", data=" + data +
                ", ext=" + ext +
                '}';
    }


}
