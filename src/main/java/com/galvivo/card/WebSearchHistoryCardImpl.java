/*
 * List card for one past web search. bindData shows the search keyword with the engine name below
 * it, and a click anywhere on the card raises event 0 with the bound WebSearchHistory so the owner
 * can repeat the search. The holder's icon and content layout are looked up but left untouched by
 * this card.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import app.db.model.WebSearchHistory;

public class WebSearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener {
    static class WebSearchHistoryViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView extView;
        LinearLayout contentLayout;

        WebSearchHistoryViewHolder(View view) {
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            extView = view.findViewById(R.id.tv_ext);
            contentLayout = view.findViewById(R.id.layout_content);
        }
    }

    /**
     * Assigned in bindData and sent unchanged with the click event.
     */
    private WebSearchHistory model;
    private WebSearchHistoryViewHolder holder;
    public WebSearchHistoryCardImpl(Context context) {
        super(context);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_search_history_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new WebSearchHistoryViewHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        // The CardItem's data must be a WebSearchHistory; other types throw ClassCastException.
        model = (WebSearchHistory) data.getData();
        holder.nameView.setText(model.getKeyword());
        holder.extView.setText(model.getEngine());
    }

    @Override
    public void onClick(View view) {
        // The whole record is passed rather than only the keyword, so the receiver also gets the
        // engine.
        dispatchEvent(0, model);
    }
}
