/*
 * Shows a titled grid of dramas that the card loads itself from MovieApi, not from the bound
 * CardItem. initView builds the holder and calls onRefresh, which requests a drama list for the
 * current channel. Whenever the response carries a list, onRefresh clears the grid and adds one
 * GridItemHolder view per drama. Each grid cell handles its own taps: a click opens the play
 * detail screen for that drama and a long click shows its info dialog. onRefresh can be called
 * again to rebuild the grid from a new request.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.ChannelConfig;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.MovieInfoDialog;
import com.galvivo.views.widgets.CustomGridView;

import app.image.ImageLoader;
import app.list.Refreshable;
import app.utils.ResUtil;

public class FeedGridCardImpl extends AbsCardItemView implements View.OnClickListener, Refreshable {

    static class GridHolder {
        TextView titleView;
        CustomGridView gridLayout;

        GridHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.gridLayout = (CustomGridView) view.findViewById(R.id.grid_layout);
        }
    }

    /**
     * Wraps one inflated grid cell; it is not a View itself, so its itemView must be added to the
     * grid separately.
     */
    static class GridItemHolder implements View.OnClickListener, View.OnLongClickListener {
        private View itemView;
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;

        private DramaBean dramaBean;
        /**
         * Stays -1 until bind, so a click before bind passes -1 to PlayDetailActvity.start.
         */
        private int dramaId = -1;

        GridItemHolder(Context context) {
            this.itemView = ResUtil.inflate(context, R.layout.feed_grid_card_item);
            this.thumbView = (MovieImageView) this.itemView.findViewById(R.id.iv_thumb);
            this.nameView = (TextView) this.itemView.findViewById(R.id.tv_name);
            this.infoView = (TextView) this.itemView.findViewById(R.id.tv_info);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        /**
         * Stores the bean for the long-press dialog and the id for the click; the cover loads only
         * when a cover image exists, otherwise the thumb keeps what it showed before.
         */
        public void bind(DramaBean dramaBean) {
            this.dramaBean = dramaBean;
            if (dramaBean.getCoverImage() != null) {
                ImageLoader.load(this.thumbView, dramaBean.getCoverImage().getThumbnailPath());
            }
            // The info text is built by DramaUtils.buildInfoLine from the whole bean.
            this.infoView.setText(DramaUtils.buildInfoLine(dramaBean));
            this.nameView.setText(dramaBean.getName());
            this.thumbView.setDramaBean(dramaBean);
            this.dramaId = dramaBean.getId();
        }

        @Override
        public void onClick(View v) {
            PlayDetailActvity.start(this.itemView.getContext(), this.dramaId);
        }

        @Override
        public boolean onLongClick(View v) {
            MovieInfoDialog.showMovieInfo(v.getContext(), this.dramaBean);
            // Returning true consumes the long press, so onClick is not also triggered.
            return true;
        }
    }

    private GridHolder holder;


    public FeedGridCardImpl(Context context) {
        super(context);
    }

    public FeedGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_base_card_impl;
    }

    @Override
    protected void initView(View itemView) {
        holder = new GridHolder(itemView);
        // Data is fetched as soon as the views exist, not when bindData runs.
        onRefresh();
    }

    /**
     * Content never comes from the CardItem; the grid is filled only by onRefresh.
     */
    @Override
    public void bindData(CardItem cardItem) {
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.start(getContext(), (Integer) v.getTag());
    }

    @Override
    public void onRefresh() {
        // Requests with the arguments 1 and 6, the channel from ChannelConfig and an empty string;
        // the results arrive asynchronously in onNext.
        MovieApi.getInstance().fetchVodList(1, 6,
                ChannelConfig.getInstance().getChannel(), "",
                new SubscriberAdapter<DramaListResponse>() {
                    @Override
                    public void onNext(DramaListResponse response) {
                        super.onNext(response);
                        // A null response, data or list leaves the grid untouched; an empty list
                        // clears it and adds nothing.
                        if (response != null && response.getData() != null && response.getData().getList() != null) {
                            // Clearing first stops repeated refreshes from stacking cells.
                            FeedGridCardImpl.this.holder.gridLayout.removeAllViews();
                            for (int i = 0; i < response.getData().getList().size(); i++) {
                                // This local holder shadows the outer field, hence the explicit
                                // FeedGridCardImpl.this.holder for the grid.
                                GridItemHolder holder = new GridItemHolder(FeedGridCardImpl.this.getContext());
                                FeedGridCardImpl.this.holder.gridLayout.addView(holder.itemView);
                                // Each cell is added to the grid before it is bound, in list
                                // order.
                                holder.bind((DramaBean) response.getData().getList().get(i));
                            }
                        }
                    }
                });
    }
}
