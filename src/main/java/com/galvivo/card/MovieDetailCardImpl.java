/*
 * Displays the details of one drama: name, actors, director, star rating, an info line, an HTML
 * intro and a cover image. bindData keeps the DramaBean and fills the views from it, with
 * DramaUtils producing the stars and the info line. Clicks are turned into EventBus posts: the
 * close icon posts a MovieCloseEvent and the cover posts a CoverClickEvent carrying the cover's
 * thumbnail path, so the handling lies with the subscribers to those events.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.widgets.RatingBar;

import org.greenrobot.eventbus.EventBus;

import app.image.ImageLoader;
import app.events.CoverClickEvent;
import app.events.MovieCloseEvent;

public class MovieDetailCardImpl extends AbsCardItemView implements
        View.OnClickListener {

    /**
     * Holds the child views looked up once in initView, so bindData and onClick can reach them
     * directly.
     */
    static class DetailHolder {

        TextView movieName;
        ImageView closeButton;
        RatingBar rating;
        TextView ratingText;
        TextView detailText;
        TextView infoText;
        TextView actor;
        TextView director;
        TextView title;
        ImageView cover;
        RelativeLayout detailRoot;

        DetailHolder(View root) {
            movieName = (TextView) root.findViewById(R.id.tv_movie_name);
            closeButton = (ImageView) root.findViewById(R.id.iv_close);
            rating = (RatingBar) root.findViewById(R.id.rating_movie);
            ratingText = (TextView) root.findViewById(R.id.tv_movie_rating);
            infoText = (TextView) root.findViewById(R.id.tv_info);
            actor = (TextView) root.findViewById(R.id.tv_actor);
            director = (TextView) root.findViewById(R.id.tv_director);
            title = (TextView) root.findViewById(R.id.tv_title);
            detailText = (TextView) root.findViewById(R.id.tv_detail);
            cover = (ImageView) root.findViewById(R.id.iv_cover);
            detailRoot = (RelativeLayout) root.findViewById(R.id.layout_detail_root);

        }

    }

    public MovieDetailCardImpl(Context context) {
        super(context);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_detail_card_impl;
    }

    private DramaBean drama;

    private DetailHolder holder;

    @Override
    protected void initView(View rootView) {
        holder = new DetailHolder(rootView);
        // The card, the cover and the close icon all share one listener; only views with id
        // iv_close or iv_cover lead to an event.
        setOnClickListener(this);
        holder.cover.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are two separate checks rather than else-if, but a view has a single id, so each
        // click posts at most one event.
        if (v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new MovieCloseEvent(false));
        }

        if (v.getId() == R.id.iv_cover) {
            // Uses the drama stored by bindData, so the cover is only usable after a bind.
            EventBus.getDefault().post(new CoverClickEvent(drama.getCoverImage().getThumbnailPath()));
        }

    }

    @Override
    public void bindData(CardItem data) {
        // Reads the public data field directly; the payload must be a non-null DramaBean, and it
        // is kept for onClick.
        drama = (DramaBean) data.data;

        holder.actor.setText(drama.getActor());
        holder.director.setText(drama.getDirector());
        // The bar and its text label are passed together, so one call updates both from the star
        // value.
        DramaUtils.setRatingStars(holder.rating, holder.ratingText,
                drama.getStars());
        holder.infoText.setText(DramaUtils.buildInfoLine(drama));
        // The intro is parsed as HTML, so its tags become styled text instead of showing as
        // literal markup.
        holder.detailText.setText(Html.fromHtml(drama.getIntro()));
        holder.movieName.setText(drama.getName());
        // Loads the same thumbnail path that a cover click later sends in CoverClickEvent.
        ImageLoader.loadWithPlaceholder(holder.cover, drama.getCoverImage().getThumbnailPath(),
                R.color.color_bg);
    }

}
