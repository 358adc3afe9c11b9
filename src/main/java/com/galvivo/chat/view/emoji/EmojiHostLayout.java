/*
 * Hosts the emoji picker as a pager with one EmojiGridPager per emoji type, one for type 1 and one
 * for type 2, each tagged "tag"+type. It also keeps the target edit field and passes it to every
 * grid page. Pages created before setEditText get a null field until setEditText updates them.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;

import java.util.ArrayList;

import com.galvivo.views.view_pager.PagerItem;

public class EmojiHostLayout extends PagerHostLayout<EmojiIndexView> {

    private EmojiconEditText editText;

    public EmojiHostLayout(Context context) {
        super(context);
    }

    public EmojiHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PagerItem createPager(int type){
        EmojiGridPager gridPager=new EmojiGridPager(getContext());
        // The tag name for type 1 is "tag1"; EmojiIndexView picks its icon from this name, and the
        // tag object is the emoji array the page shows.
        gridPager.setPagerTag(new PagerTag("tag"+type, Emojicon.getEmojiconsForType(type)));
        // The field passed here is whatever is held now and may be null; setEditText updates
        // existing pages later.
        gridPager.setEditText(editText);
        return gridPager;
    }

    @Override
    protected void initPagers() {
        // The list is reused if it exists, so each call adds two more pages to any already
        // present.
        if(pagerList==null){
            pagerList=new ArrayList<>();
        }
        pagerList.add(createPager(1));
        pagerList.add(createPager(2));
        setPagerItems(pagerList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.emoji_host_layout;
    }

    public void setEditText(EmojiconEditText editText) {
        this.editText = editText;
        // The field is stored even if no pages exist yet, so pages created afterward in
        // createPager receive it.
        if(pagerList!=null&&!pagerList.isEmpty()){
            for(int i=0;i<pagerList.size();i++){
                if(pagerList.get(i) instanceof EmojiGridPager){
                    ((EmojiGridPager) pagerList.get(i)).setEditText(this.editText);
                }
            }
        }
    }
}
