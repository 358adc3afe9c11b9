/*
 * List card for one saved web favorite. bindData shows the site name, or its URL when the name is
 * empty, the URL underneath and, when one is set, the site icon. Clicks on the close icon and on
 * the card both reach onClick, which tells them apart by view id: closing deletes the entry from
 * RecentItemStore by URL and raises event 1, while tapping raises event 0 with the bound model for
 * the owner to handle.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import app.db.model.WebFavorite;
import app.playrecord.RecentItemStore;
import app.image.ImageLoader;

public class WebFavoriteCardImpl extends AbsCardItemView implements View.OnClickListener {
    static class WebFavoriteViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView extView;
        LinearLayout contentLayout;
        ImageView closeView;

        WebFavoriteViewHolder(View view) {
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            extView = view.findViewById(R.id.tv_ext);
            contentLayout = view.findViewById(R.id.layout_content);
            closeView = view.findViewById(R.id.iv_close);
        }
    }

    /**
     * Assigned in bindData and read in onClick, so the card must be bound before it is clicked.
     */
    private WebFavorite model;
    private WebFavoriteViewHolder holder;
    public WebFavoriteCardImpl(Context context) {
        super(context);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_favorite_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new WebFavoriteViewHolder(rootView);
        // Both the close icon and the whole card share this listener, which is why onClick has to
        // branch on the view id.
        holder.closeView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem data) {
        model = (WebFavorite) data.getData();
        holder.nameView.setText(model.getSiteName());
        // A null or empty name falls back to the URL, so an entry named "" shows its URL on both
        // text lines.
        if(TextUtils.isEmpty(model.getSiteName())){
            holder.nameView.setText(model.getSiteUrl());
        }
        holder.extView.setText(model.getSiteUrl());
        // The icon is loaded only when a URL is set, showing tab_internet as placeholder
        // meanwhile.
        if(!TextUtils.isEmpty(model.getSiteIcon())){
            ImageLoader.loadWithPlaceholder(holder.iconView, model.getSiteIcon(), R.mipmap.tab_internet);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_close){
            // The entry is removed by its URL key; event 1 carries null, signalling only that
            // something was removed.
            RecentItemStore.deleteByKey(model.getSiteUrl());
            dispatchEvent(1, null);
        } else {
            // Any other click, including one on the card body, passes the bound favorite with
            // event 0.
            dispatchEvent(0, model);
        }
    }
}
