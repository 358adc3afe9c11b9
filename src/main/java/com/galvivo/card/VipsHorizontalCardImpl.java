/*
 * Shows a horizontal strip of dramas fetched with MovieApi.fetchVodList, not taken from the bound
 * CardItem, plus a "more" link that opens ActivityFilter. initView runs the first fetch through
 * onRefresh, and later Refreshable calls fetch again. Each non-empty response clears the strip and
 * inflates one VipsHorizontalItemHolder per drama. Each holder keeps its drama id and opens the
 * play detail page when clicked.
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
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ChannelConfig;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.RoundCoverLayout;
import app.image.ImageLoader;
import app.list.Refreshable;
import app.utils.ResUtil;

import java.util.HashMap;

public class VipsHorizontalCardImpl extends AbsCardItemView implements View.OnClickListener, Refreshable {

    private VipsHorizontalHolder holder;

    public VipsHorizontalCardImpl(Context context) {
        super(context);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_horizontal_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new VipsHorizontalHolder(view);
        holder.moreText.setOnClickListener(this);
        // The fetch starts as soon as the views are found, so the content does not depend on
        // bindData.
        onRefresh();
    }

    @Override
    public void bindData(CardItem bean) {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            HashMap<String,String> extras=new HashMap<>();
            // Passes filter type 2 with a "vodLock" extra of "true" to the filter screen.
            extras.put("vodLock","true");
            ActivityFilter.start(getContext(),2,extras);
        }
    }

    @Override
    public void onRefresh() {
        // The channel comes from ChannelConfig. Results arrive in onNext of the SubscriberAdapter,
        // which first calls super.onNext.
        MovieApi.getInstance().fetchVodList(1, 5, ChannelConfig.getInstance().getChannel(), "", new SubscriberAdapter<DramaListResponse>() {
            @Override
            public void onNext(DramaListResponse response) {
                super.onNext(response);
                // If the response, its data or its list is null, the existing children are kept
                // unchanged.
                if (response != null && response.getData() != null && response.getData().getList() != null) {
                    // The strip is cleared before adding, so a refresh replaces the items instead
                    // of appending. An empty list leaves the strip empty.
                    holder.contentLayout.removeAllViews();
                    for (int i = 0; i < response.getData().getList().size(); i++) {
                        VipsHorizontalItemHolder horizontalItemHolder = new VipsHorizontalItemHolder(getContext());
                        holder.contentLayout.addView(horizontalItemHolder.rootView);
                        // Each element is cast to DramaBean. The row is added to the strip before
                        // its data is bound.
                        horizontalItemHolder.bind((DramaBean) response.getData().getList().get(i));
                    }
                }

            }
        });
    }

    /**
     * Inflates one strip item from its own layout and handles that item's click. It is public so
     * it can be built outside a RecyclerView adapter.
     */
    public static class VipsHorizontalItemHolder  implements View.OnClickListener {

        ImageView thumb;
        public View rootView;
        RoundCoverLayout coverLayout;
        TextView nameText;
        TextView infoText;
        /**
         * Stays -1 until bind sets it. A click before bind passes -1.
         */
        private int dramaId = -1;

        public VipsHorizontalItemHolder(Context context) {
            rootView = ResUtil.inflate(context, R.layout.vips_horizontal_card_item);
            thumb = rootView.findViewById(R.id.iv_thumb);
            coverLayout = rootView.findViewById(R.id.layout_thumb);
            nameText = rootView.findViewById(R.id.tv_name);
            infoText = rootView.findViewById(R.id.tv_info);
            rootView.setOnClickListener(this);
        }

        public void bind(DramaBean dramaBean) {
            // The thumbnail is loaded only when the drama has a cover image. The other fields are
            // set in every case.
            if (dramaBean.getCoverImage() != null) {
                ImageLoader.load(thumb, dramaBean.getCoverImage().getThumbnailPath());
            }
            dramaId = dramaBean.getId();
            infoText.setText(DramaUtils.buildInfoLine(dramaBean));
            nameText.setText(dramaBean.getName());
            coverLayout.setDramaBean(dramaBean);
        }

        @Override
        public void onClick(View v) {
            // Uses the clicked view's context, since this holder stores no context of its own.
            PlayDetailActvity.start(v.getContext(), dramaId);
        }
    }

    static class VipsHorizontalHolder {

        TextView titleText;
        TextView moreText;
        LinearLayout contentLayout;

        /**
         * Finds the title, the "more" link and the strip container once, for use by onClick and
         * onRefresh.
         */
        VipsHorizontalHolder(View view) {
            titleText = view.findViewById(R.id.tv_title);
            moreText = view.findViewById(R.id.tv_more);
            contentLayout = view.findViewById(R.id.layout_content);
        }
    }
}
