/*
 * Presents a drama in a full card: a cover poster, title, director, actors, an info line, a star
 * rating, and an HTML intro that the info area expands and collapses. Clicks on the root, the
 * wrapper or the info area all reach onClick. The info area toggles between a collapsed two-line
 * intro without the director and an expanded ten-line one with the director shown. Any other tap
 * opens the play detail page for the bound drama id. On large screens initView sets the card's
 * margins in proportion to the screen width.
 */
package com.galvivo.card;

import app.utils.DisplayUtils;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;

import com.galvivo.request.utils.AppConfig;
import app.image.ImageLoader;

public class PlanetMovie2CardImpl extends AbsCardItemView implements View.OnClickListener {
    private PlanetMovieHolder holder;
    public DramaBean drama;

    /**
     * Stays -1 until bindData runs; a tap before that passes -1 to the detail page.
     */
    protected int dramaId = -1;

    public PlanetMovie2CardImpl(Context context) {
        super(context);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_2_impl;
    }

    @Override
    protected void initView(View view) {
        view.setOnClickListener(this);
        // The holder searches the card's own view tree, passed as this, rather than the view
        // argument.
        holder = new PlanetMovieHolder(this);
        holder.infoLayout.setOnClickListener(this);
        holder.wrapperLayout.setOnClickListener(this);

        // Example: a screen 1080 px wide gives side margins of 180, a bottom margin of 135 and a
        // top margin of 240 (1080 / 4.5). The cast requires the card view to sit in a
        // RelativeLayout.
        if (AppConfig.getInstance().isLargeScreen()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
            int margin_width = DisplayUtils.getScreenWidth() / 6;
            int margin_bottom = DisplayUtils.getScreenWidth() / 8;
            int margin_top = (int) (DisplayUtils.getScreenWidth() / 4.5f);
            layoutParams.setMargins(margin_width, margin_top, margin_width, margin_bottom);
            holder.cardView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindData(CardItem item) {
        drama = (DramaBean) item.data;
        // The title is first set from the item data's string form and then replaced by the drama
        // name below.
        holder.titleView.setText("" + item.data);
        if (drama.getCoverImage() != null) {
            // Shows a translucent black color until the thumbnail loads.
            ImageLoader.loadWithPlaceholder(this.holder.poster, drama.getCoverImage().getThumbnailPath(), R.color.color_black_translucence);
        }
        holder.titleView.setText(drama.getName());
        // Stored separately because onClick opens the detail page by id.
        dramaId = drama.getId();

        holder.actorView.setText("演员：" + drama.getActor());
        holder.directorView.setText("导演：" + drama.getDirector());

        holder.infoView.setText(DramaUtils.buildInfoLine(drama));
        holder.movieName.setText(drama.getName());
        DramaUtils.setRatingStars(holder.ratingBar, holder.ratingText, drama.getStars());
        holder.detailView.setText(Html.fromHtml(drama.getIntro()));

        // Every bind resets the card to the collapsed state, so a recycled card that was expanded
        // for another drama starts collapsed.
        holder.detailView.setMaxLines(2);
        holder.detailView.setSelected(false);
        holder.directorView.setVisibility(View.GONE);
        // Clears the cover's score text and turns off its new tag on each bind.
        holder.coverLayout.setScoreText("");
        holder.coverLayout.setNewTagTextEnable(false);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_info) {
            // The detail view's selected flag is the only record of whether the card is expanded.
            if (holder.detailView.isSelected()) {
                holder.detailView.setMaxLines(2);
                holder.detailView.setSelected(false);
                holder.directorView.setVisibility(View.GONE);
            } else {
                holder.detailView.setMaxLines(10);
                holder.detailView.setSelected(true);
                holder.directorView.setVisibility(View.VISIBLE);
            }
        } else {
            // Taps on the root and on the wrapper both end here.
            PlayDetailActvity.startWithId(getContext(), dramaId);
        }
    }

    static class PlanetMovieHolder {
        ImageView poster;
        TextView titleView;
        TextView movieName;
        TextView directorView;
        TextView infoView;
        TextView actorView;
        TextView detailView;
        TextView ratingText;

        RatingBar ratingBar;

        RoundCoverLayout coverLayout;
        RectRelativeLayout wrapperLayout;
        LinearLayout infoLayout;
        CardView cardView;

        PlanetMovieHolder(View view) {
            poster = (ImageView) view.findViewById(R.id.iv_thumb);
            titleView = (TextView) view.findViewById(R.id.tv_name);
            movieName = (TextView) view.findViewById(R.id.tv_movie_name);
            directorView = (TextView) view.findViewById(R.id.tv_director);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            actorView = (TextView) view.findViewById(R.id.tv_actor);
            detailView = (TextView) view.findViewById(R.id.tv_detail);
            coverLayout = (RoundCoverLayout) view.findViewById(R.id.layout_thumb);
            wrapperLayout = (RectRelativeLayout) view.findViewById(R.id.layout_wrapper);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_movie);
            ratingText = (TextView) view.findViewById(R.id.tv_movie_rating);
            infoLayout = (LinearLayout) view.findViewById(R.id.layout_info);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }
}
