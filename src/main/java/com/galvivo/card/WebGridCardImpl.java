/*
 * Card that renders a grid of web site shortcuts. initView reads the site list from ConfigManager
 * under "config.web.home", falling back to AppConfig's default sites, and adds one WebGridItemView
 * tile for each site whose state is 1. A tile click goes through ViewTracker and then calls
 * onNavigationItemClick on the card's itemClickListener. Because the listener is read at click
 * time, setOnItemClickListener may be called after the grid is built; bindData does nothing since
 * the grid comes from configuration.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.web.UrlUtils;
import com.galvivo.request.net.data.WebSite;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.views.widgets.CustomGridView;
import app.db.model.WebFavorite;
import app.viewutil.ViewTracker;
import app.utils.ConfigManager;
import app.image.ImageLoader;

import java.util.List;

public class WebGridCardImpl extends AbsCardItemView implements View.OnClickListener {
    /**
     * Callback for the card's owner; the tiles built here report through onNavigationItemClick
     * with their WebSite.
     */
    public interface WebGridItemClickListener {
        void onFavoriteItemClick(WebFavorite favorite);
        void onNavigationItemClick(WebSite item);
    }

    static class WebGridViewHolder {
        CustomGridView gridView;

        WebGridViewHolder(View view) {
            gridView = view.findViewById(R.id.grid_layout);
        }
    }

    /**
     * Non-static so it can reach the enclosing card's listener through getOuter; one instance
     * exists per tile and stays reachable through the click listener set on its view.
     */
    class WebGridItemView implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        TextView extView;
        LinearLayout contentLayout;
        ImageView closeView;
        WebSite item;

        private View itemView;
        WebGridItemView(Context context){
            // Inflated with a null parent, so layout_* attributes on the item's root are not
            // applied; initView adds the view to the grid afterwards.
            itemView = LayoutInflater.from(context).inflate(R.layout.web_grid_card_item, null);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_name);
            extView = itemView.findViewById(R.id.tv_ext);
            contentLayout = itemView.findViewById(R.id.layout_content);
            closeView = itemView.findViewById(R.id.iv_close);
            itemView.setOnClickListener(this);
        }

        public void bindItem(WebSite item){
            this.item = item;
            titleView.setText(item.getName());
            extView.setText(item.getUrl());
            // With an icon URL the image loads over the tab_internet placeholder; without one, the
            // existing icon is tinted with a color UrlUtils.pickTableValue derives from the site
            // URL.
            if(!TextUtils.isEmpty(item.getIcon())){
                ImageLoader.loadWithPlaceholder(iconView,
                        item.getIcon(), R.mipmap.tab_internet);
            } else {
                iconView.setColorFilter(UrlUtils.pickTableValue(item.getUrl()));
            }
        }

        @Override
        public void onClick(View view) {
            // The listener is looked up only in onFinish, after ViewTracker's handling, and the
            // call is skipped when none is set.
            ViewTracker.trackClick(view, new ViewTracker.Callback(){
                @Override
                public void onFinish(View view2) {
                    super.onFinish(view2);
                    WebGridItemClickListener itemClickListener = getOuter().itemClickListener;
                    if(itemClickListener != null){
                        itemClickListener.onNavigationItemClick(item);
                    }
                }
            });
        }

        final WebGridCardImpl getOuter(){
            return WebGridCardImpl.this;
        }
    }

    public WebGridItemClickListener itemClickListener;
    private WebGridViewHolder holder;
    public WebGridCardImpl(Context context) {
        super(context);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_grid_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new WebGridViewHolder(rootView);
        // Falls back to AppConfig.getDefaultSites() when the config list is not available.
        List<WebSite> items = ConfigManager.getInstance().getList(
          "config.web.home", WebSite.class, AppConfig.getDefaultSites()
        );
        // Clearing first keeps a repeated initView from stacking duplicate tiles.
        holder.gridView.removeAllViews();
        // A null list leaves the grid empty; for sites with states 1, 0, 1 and 2, only the first
        // and third become tiles.
        if(items != null){
            for(int i = 0; i < items.size(); ++i){
                // only sites with state 1 are shown
                if(items.get(i).getState() == 1){
                    WebGridItemView itemView = new WebGridItemView(getContext());
                    itemView.bindItem(items.get(i));
                    holder.gridView.addView(itemView.itemView);
                }
            }
        }
    }

    @Override
    public void bindData(CardItem data) {

    }

    @Override
    public void onClick(View view) {
        // Expects the view's tag to be an Integer or null; any other tag type throws
        // ClassCastException here.
        Integer categoryValue = (Integer) view.getTag();
        PlayDetailActvity.start(getContext(), categoryValue);
    }

    public void setOnItemClickListener(WebGridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
