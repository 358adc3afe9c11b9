/*
 * Renders one pager tab as an icon. onSetPagerTag chooses the image from the tag name, and
 * onPageSelected tints it to show which page is current.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.chat.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class EmojiIndexView extends PagerTitleView {
    public EmojiIndexView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emoji_index_view;
    }

    @Override
    protected void initView() {
        // The holder is made here, and the methods below rely on it being set.
        mViewHolder=new IndexViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean isFristPager, PagerTag tag) {
        // Selected tabs get one opaque tint and unselected tabs another, both as ARGB values.
        mViewHolder.icon.setColorFilter(isFristPager?0xffe9463c:0xff909090);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        // Only "tag1" and "tag2" change the image; any other name leaves the icon as it was.
        if(TextUtils.equals(tag.name, "tag1")){
            mViewHolder.icon.setImageResource(R.drawable.b);
        }
        if(TextUtils.equals(tag.name, "tag2")){
            mViewHolder.icon.setImageResource(R.drawable.a);
        }
    }

    static class IndexViewHolder {
        ImageView icon;

        IndexViewHolder(View view) {
            this.icon = (ImageView) view.findViewById(R.id.s);
        }
    }
    private IndexViewHolder mViewHolder;
}
