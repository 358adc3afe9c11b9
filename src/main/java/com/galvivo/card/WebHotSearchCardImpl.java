/*
 * Card that shows one hot-search keyword and, when tapped, raises event 0 with that keyword so its
 * owner can run the search; the keyword is cached at bind time for the click.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

public class WebHotSearchCardImpl extends AbsCardItemView implements View.OnClickListener {
    static class WebHotSearchViewHolder {
        TextView contentView;

        WebHotSearchViewHolder(View view) {
            contentView = view.findViewById(R.id.tv_content);
        }
    }

    private WebHotSearchViewHolder holder;
    /**
     * Kept from the last bindData so onClick can send the keyword without reading the TextView.
     */
    private String keyword;
    public WebHotSearchCardImpl(Context context) {
        super(context);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_hot_search_cardimpl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new WebHotSearchViewHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        // The CardItem's data must be a String; anything else throws ClassCastException.
        keyword = (String) data.getData();
        holder.contentView.setText((String) data.getData());
    }

    @Override
    public void onClick(View view) {
        // Before any bindData the keyword sent is null.
        dispatchEvent(0, keyword);
    }
}
