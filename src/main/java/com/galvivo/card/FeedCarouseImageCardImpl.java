/*
 * Shows one home carousel entry: a cover image with rounded corners, a title and a description,
 * and opens the entry's link when the image is tapped. bindData stores the
 * ConfigIndexCarousel.ListBean as the image view's tag, and onClick reads it back from there, so
 * the click handler needs no field of its own. The aspect ratio goes to the RectRelativeLayout in
 * initView, and the spacing value scales the corner radius at bind time.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.views.widgets.RectRelativeLayout;

import app.utils.AppContext;
import app.image.ImageLoader;
import app.utils.UrlRouter;
import app.utils.DensityUtil;

public class FeedCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {
    static class CarouselHolder {
        ImageView thumbView;
        TextView nameView;
        TextView descView;

        RectRelativeLayout rectLayout;

        CarouselHolder(View view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            rectLayout = view.findViewById(R.id.rect_layout);
            nameView = view.findViewById(R.id.tv_movie_name);
            descView = view.findViewById(R.id.tv_movie_des);
        }
    }


    private CarouselHolder holder;

    protected int position = -1;
    /**
     * Aspect value handed to the RectRelativeLayout through setmRate in initView.
     */
    private float ratio = 0.6f;
    /**
     * Multiplied by dp in bindData to get the corner radius.
     */
    private int spacing = 8;

    public FeedCarouseImageCardImpl(Context context) {
        super(context);
    }

    /**
     * Stores the custom ratio and spacing; spacing takes effect at the next bindData, and
     * requestLayout asks the rect layout to be measured again.
     */
    public FeedCarouseImageCardImpl(Context context, float ratio, int spacing) {
        super(context);
        this.ratio = ratio;
        this.spacing = spacing;
        holder.rectLayout.requestLayout();
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the placeholder background from color_bg with the same radius in all four radii
     * entries, so its corners match the rounded cover.
     */
    private Drawable createRoundedBackground(int cornerRadius) {
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        return DensityUtil.createRoundedDrawable(AppContext.getColor(R.color.color_bg), 0, 0, radii);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.carouse_image_view_impl;
    }

    @Override
    protected void initView(View itemView) {
        holder = new CarouselHolder(itemView);
        // Only the thumbnail is clickable; the tag set in bindData carries the bean to onClick.
        holder.thumbView.setOnClickListener(this);
        holder.rectLayout.setmRate(ratio);
    }

    @Override
    public void bindData(CardItem cardItem) {
        // A null item or null data leaves the views as an earlier bind set them.
        if (cardItem == null || cardItem.getData() == null)
            return;
        ConfigIndexCarousel.ListBean bean = (ConfigIndexCarousel.ListBean) cardItem.getData();
        if (bean == null)
            return;
        // The same radius is used for the image corners and for the background drawable; spacing 8
        // gives 8 * dp.
        int radius = spacing * dp;
        ImageLoader.loadImageWithDrawable(holder.thumbView, bean.getCover(), radius,
                createRoundedBackground(radius));
        // onClick depends on this tag; without it a tap does nothing.
        holder.thumbView.setTag(bean);
        holder.nameView.setText(bean.getTitle());
        holder.descView.setText(bean.getDes());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // instanceof also rejects a null tag, so taps before the first bind are ignored.
        if (tag instanceof ConfigIndexCarousel.ListBean) {
            ConfigIndexCarousel.ListBean bean = (ConfigIndexCarousel.ListBean) tag;
            String link = bean.getLink();
            // TextUtils.isEmpty treats null and "" alike, so an entry without a link does nothing
            // on tap.
            if (TextUtils.isEmpty(link))
                return;
            UrlRouter.openUrl(getContext(), link);
        }

    }
}
