/*
 * Card that shows a looping, auto-scrolling carousel of VIP banners with a dot indicator. Its
 * banners come from the VipBannerData singleton rather than from the bound CardItem: initView
 * wires the carousel adapter and then calls onRefresh to load them, and onRefresh can be called
 * again through Refreshable to reload. Page changes flow from the carousel adapter to the dot view
 * so the highlighted dot follows the visible page.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.BaseCardView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.VipBannerData;
import com.galvivo.views.carousel.CarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.CustomIndexDotView;

import java.util.ArrayList;

import app.image.ExposureTracker;
import app.list.Refreshable;

public class VipsViewPagerCardImpl extends AbsCardItemView implements Refreshable {
    static class VipsViewPagerViewHolder {
        InfiniteCarouseView carouselView;
        CustomIndexDotView indexDotView;

        VipsViewPagerViewHolder(View view) {
            carouselView = view.findViewById(R.id.carouse_view);
            indexDotView = view.findViewById(R.id.custom_index_view);
        }
    }

    /**
     * Set in initView before onRefresh runs, which onRefresh relies on.
     */
    private VipsViewPagerViewHolder holder;
    private VipBannerData bannerData;

    public VipsViewPagerCardImpl(Context context) {
        super(context);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_view_pager_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new VipsViewPagerViewHolder(rootView);
        holder.carouselView.setAutoScroll(true);
        holder.carouselView.setInfinite(true);
        // Every page gets a new VipsCarouseImageCardImpl, and onPageChanged copies the page's
        // position into the dot indicator.
        holder.carouselView.setCarouseAdapter(new CarouseAdapter() {

            @Override
            protected BaseCardView createCardView(CardItem data) {
                return new VipsCarouseImageCardImpl(VipsViewPagerCardImpl.this.getContext());
            }

            @Override
            protected void onPageChanged(View viewTypeHolder, CardItem data) {
                super.onPageChanged(viewTypeHolder, data);
                holder.indexDotView.setCurrentIndex(data.position);
            }
        });
        // Loading here fills the card as soon as its views exist; it must come after the holder is
        // assigned because onRefresh uses it.
        onRefresh();
    }

    /**
     * Left empty because the banner list is read from VipBannerData in onRefresh, not from the
     * CardItem.
     */
    @Override
    public void bindData(CardItem data) {

    }

    @Override
    public void onRefresh() {
        bannerData = VipBannerData.getInstance();
        // A missing singleton, a null list or an empty list all hide the whole card.
        if(bannerData == null ||
                bannerData.getItems() == null ||
                bannerData.getItems().isEmpty()){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Copies the banners into a list of Object for the carousel and reports each image URL
            // to ExposureTracker; every refresh reports them again.
            ArrayList<Object> items = new ArrayList<>();
            for(int i = 0; i < bannerData.getItems().size(); ++i) {
                items.add(bannerData.getItems().get(i));
                ExposureTracker.getInstance().track(getContext(), bannerData.getItems().get(i).getImageUrl());
            }
            // For example, three banners give three track calls, a three-item carousel and
            // setMaxIndex(3) on the dot view.
            holder.carouselView.setData(items, 10000);
            holder.indexDotView.setMaxIndex(items.size());
        }
    }
}
