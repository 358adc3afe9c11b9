/*
 * Hosts an auto-scrolling, infinitely looping image carousel of banners. initView builds the
 * carousel with an adapter that creates one FeedCarouseImageCardImpl per item, sized from the rect
 * layout's rate and the current bannerRadius. The adapter also posts a BannerSwitchEvent on the
 * default EventBus whenever the page changes. setBannerRate computes the carousel width, page
 * margin and padding from the screen width. setBanners feeds in the data and hides the card when
 * there is nothing to show. pause and resume forward to the carousel and need initView to have
 * run.
 */
package com.galvivo.card;

import app.utils.DisplayUtils;
import app.utils.ResUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.views.carousel.CarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.ArrayList;

import app.list.Refreshable;

import org.greenrobot.eventbus.EventBus;

import app.events.BannerSwitchEvent;
import app.image.ExposureTracker;

public class BannerPagerCard extends AbsCardItemView implements Refreshable {

    public BannerPagerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerPagerCard(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    public BannerPagerCard(Context context, boolean hasParent) {
        super(context, hasParent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    private BannerViews views;
    /**
     * Read each time a page card is created, so setBannerRadius only affects pages created after
     * it is called.
     */
    private int bannerRadius = 8;

    @Override
    protected void initView(View view) {
        views = new BannerViews(view);
        // Applies the default ratio for the device type as soon as the views exist; calling
        // setBannerRate before this returns without effect.
        setBannerRate(0);

        views.carousel.setInfinite(true);
        views.carousel.setAutoScroll(true);
        views.carousel.setCarouseAdapter(new CarouseAdapter() {
            @Override
            protected CardView2 createCardView(CardItem item) {
                return new FeedCarouseImageCardImpl(BannerPagerCard.this.getContext(), views.rectLayout.getRate(), bannerRadius);
            }

            @Override
            protected void onPageScrolled(int i, float v, int i1) {
                super.onPageScrolled(i, v, i1);
            }

            @Override
            protected void onPageChanged(View itemWiew, CardItem item) {
                super.onPageChanged(itemWiew, item);
                if (item == null) {
                    return;
                }
                // tagPagePos is sent together with the item's position and stays 0 unless
                // setTagPagePos was called.
                EventBus.getDefault().post(new BannerSwitchEvent(tagPagePos, item.getPosition()));
            }
        });
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void bindData(CardItem cardItem) {
    }

    public void setBannerRadius(int bannerRadius) {
        this.bannerRadius = bannerRadius;
    }

    /**
     * A rate of 0 selects the default, 0.6 on tablets or 1.35 on phones. The side padding is 5%
     * (tablet) or 8% (phone) of the screen width, plus hmargin (dp times 8) on each side, and the
     * banner width is what remains. If rate times that width exceeds the screen, the width is
     * capped at the screen and the padding is recomputed. The rate finally stored on rectLayout is
     * the carousel width divided by the screen width, not the input rate.
     */
    public void setBannerRate(float rate) {
        if (views == null || views.rectLayout == null) {
            return;
        }
        if (rate == 0) {
            if (isTablet) {
                rate = 0.6f;
            }
            else {
                rate = 1.35f;
            }
        }

        int screenwidth = DisplayUtils.getScreenWidth();
        int hmargin = dp * 8;
        float hpadding = 0f;
        if (isTablet) {
            hpadding = 0.05f * screenwidth;
        }
        else {
            hpadding = 0.08f * screenwidth;
        }
        float bannerWidth = screenwidth - 2 * (hmargin + hpadding);

        if (isTablet) {
            // Tablet example with width 2000, dp 2 and rate 0.6: hmargin is 16, hpadding 100 and
            // bannerWidth 1768. totalWidth is 1060.8, which fits, so the stored rate is 0.5304 and
            // the padding is 116.
            float totalWidth = rate * bannerWidth;
            if (totalWidth > screenwidth) {
                // 做平移
                hpadding = screenwidth / rate;
                // hpadding first holds the banner width that fits the screen at this rate, then is
                // reused for the padding left over on each side.
                hpadding = (screenwidth - hpadding - 2 * hmargin) / 2f;
                totalWidth = screenwidth;
            }

            rate = totalWidth / screenwidth;

            views.rectLayout.setmRate(rate);
            ResUtil.setWidth(views.carousel, (int) (totalWidth));
            views.carousel.setPageMargin(hmargin);
            views.carousel.setPagePadding((int)(hpadding + hmargin));
        }
        else {
            // Phone example with width 1080, dp 3 and rate 1.35: hmargin is 24, hpadding 86.4 and
            // bannerWidth 859.2. totalWidth is 1159.92, which exceeds 1080, so bannerWidth becomes
            // 800, pageMargin 64, hpadding 116 and totalWidth 1080. That gives a stored rate of 1,
            // a page margin of -40 and a padding of 140.
            float totalWidth = bannerWidth * rate;
            // 手机模式
            float pageMargin = (1 - 0.84f) * bannerWidth / 2f;

            if (totalWidth > screenwidth) {
                // 做平移
                bannerWidth = screenwidth / rate;

                pageMargin = (bannerWidth * (1 - 0.84f)) / 2f;
                hpadding = (screenwidth - bannerWidth - 2 * hmargin) / 2f;

                totalWidth = screenwidth;
            }

            rate = totalWidth / screenwidth;

            views.rectLayout.setmRate(rate);
            ResUtil.setWidth(views.carousel, (int) (totalWidth));
            // pageMargin is half the width a banner loses at the 0.84 page scale, and it is
            // subtracted from hmargin here.
            views.carousel.setPageMargin((int)(hmargin - pageMargin));
            views.carousel.setPagePadding((int) (hpadding + hmargin));
            views.carousel.setPageScale(0.84f);
        }
    }

    private int tagPagePos;
    public void setTagPagePos(int pos) {
        this.tagPagePos = pos;
    }

    public void setBanners(ArrayList<ConfigIndexCarousel.ListBean> banners, boolean isScroll, int duration) {
        if (banners == null || banners.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        ArrayList<Object> datas = new ArrayList<>();
        for (ConfigIndexCarousel.ListBean item : banners) {
            datas.add(item);
            // Each banner's cover is reported to ExposureTracker when the list is set, not when
            // its page is shown.
            ExposureTracker.getInstance().track(getContext(), item.getCover());
        }

        // 设置数据
        views.carousel.setData(datas, isScroll ? duration * 1000 : 0);
    }



    static class BannerViews {
        InfiniteCarouseView carousel;
        RectRelativeLayout rectLayout;
        BannerViews(View root) {
            carousel = root.findViewById(R.id.carouse_view);
            rectLayout = root.findViewById(R.id.rect_layout);
        }
    }

    public void pause() {
        if (views.carousel != null) {
            views.carousel.onPause();
        }
    }

    public void resume() {
        if (views.carousel != null) {
            views.carousel.onResume();
        }
    }
}
