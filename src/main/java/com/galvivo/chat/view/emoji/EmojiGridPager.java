/*
 * Fills one page of the emoji picker from the Emojicon array stored in its PagerTag and inserts
 * the tapped emoji into an attached edit field. setPagerTag triggers a local refresh, which calls
 * parseData to turn the array into grid cards. onCardItemClick then takes the tapped Emojicon and
 * writes it at the cursor. No network is used: the request is local and the URL is null.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardFactoryProvider;

public class EmojiGridPager extends PagerListLayout {
    private EmojiconEditText editText;
    public EmojiGridPager(Context context) {
        super(context);
    }

    @Override
    public void initView() {
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItem> parseData(String responseString) {
        // responseString is ignored; the items come only from pagerTag.obj, and a missing tag or
        // object gives an empty list.
        List<CardItem> items=new ArrayList<>();
        if(pagerTag!=null&&pagerTag.obj!=null) {
            // pagerTag.obj must hold an Emojicon array, or this cast throws.
            Emojicon[] data=(Emojicon[])pagerTag.obj;
            for(int i=0,length=data.length;i<length;i++){
                // Each emoji becomes one card of type 2, in array order.
                items.add(new CardItem(2,data[i]));
            }
        }
        return items;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The grid has six columns, so 20 emojis fill three full rows and two more on a fourth
        // row.
        return new GridLayoutManager(getContext(),6,GridLayoutManager.VERTICAL,false);
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public boolean showFooterWhenEmpty() {
        return false;
    }

    @Override
    public void onCardItemClick(int position, Object obj, AbsCardItemView view) {
        super.onCardItemClick(position, obj, view);
        // With no edit field attached, or with no object for the tap, the click only runs the base
        // handling.
        if(obj!=null&&editText!=null) {
            Emojicon emojicon=(Emojicon)obj;
            // An empty text is set first so that getText() can be used for the insert below.
            if(editText.getText()==null){
                editText.setText("");
            }
            int index=editText.getSelectionStart();
            // The emoji goes in at the selection start, so it lands at the cursor rather than at
            // the end.
            editText.getText().insert(index,emojicon.getEmoji());
        }
    }
    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // The refresh runs right after the tag is stored, so parseData reads the new emoji array.
        listHelper.refresh(null,true);
    }

    public void setEditText(EmojiconEditText editText) {
        this.editText = editText;
    }
}
