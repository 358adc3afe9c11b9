/*
 * Shows an auto-scrolling carousel of images taken from CarouselData.load(). initView sets up the
 * InfiniteCarouseView without an indicator and with an adapter that creates a
 * LiveCarouseImageCardImpl for each item, then runs onRefresh. onRefresh reloads the data, hides
 * the card when there are no items, and otherwise hands the items to the carousel while recording
 * an exposure for each image.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;
import com.galvivo.request.net.data.CarouselData;
import com.galvivo.views.carousel.CarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

import app.list.Refreshable;
import app.image.ExposureTracker;

public class LiveViewPagerCardImpl extends AbsCardItemView implements Refreshable {

    static class CarouseHolder {

        InfiniteCarouseView carouse;

        CarouseHolder(View root) {
            carouse = (InfiniteCarouseView) root.findViewById(R.id.carouse_view);
        }
    }

    private CarouseHolder holder;

    public LiveViewPagerCardImpl(Context context) {
        super(context);
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new CarouseHolder(rootView);
        holder.carouse.setShowIndicator(false);
        holder.carouse.setAutoScroll(true);
        holder.carouse.setCarouseAdapter(new CarouseAdapter() {
            @Override
            protected CardView2 createCardView(CardItem item) {
                // Each page gets a fresh LiveCarouseImageCardImpl; binding the item to it is left
                // to the carousel code.
                return new LiveCarouseImageCardImpl(LiveViewPagerCardImpl.this.getContext());
            }
        });

        // Loads data at once, so the card shows content without any bindData call.
        onRefresh();
    }

    private CarouselData carouseData;

    /**
     * Content comes only from onRefresh, so the bound item is ignored.
     */
    @Override
    public void bindData(CardItem data) {

    }

    @Override
    public void onRefresh() {
        carouseData = CarouselData.load();
        if (carouseData == null || carouseData.getItems() == null
                || carouseData.getItems().isEmpty()) {
            // No data, a null item list or an empty list hides the whole card, and the carousel
            // keeps whatever it held before.
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < carouseData.getItems().size(); i++) {
                // Items are copied into a plain object list for setData, and each is also cast to
                // CarouselItem to report its image to the exposure tracker, so every item must be
                // of that type.
                list.add(carouseData.getItems().get(i));
                ExposureTracker.getInstance().track(getContext(), ((CarouselData.CarouselItem) carouseData.getItems().get(i)).getImage());
            }
            holder.carouse.setData(list, 10000);
        }
    }
}
