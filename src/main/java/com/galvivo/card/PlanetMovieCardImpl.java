/*
 * Movie card that shows a drama's cover thumbnail and name, and turns taps into either navigation
 * or like/dislike events. initView makes the card the click listener for the root and several
 * child views. bindData copies the bound DramaBean into the views and remembers its id, which
 * onClick reads later, so bindData must run before a tap for the id to mean anything. Taps on the
 * like or dislike icons post a DataState event keyed by that id on the default EventBus. Every
 * other tap is tracked and then opens the play detail screen.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RectRelativeLayout;

import org.greenrobot.eventbus.EventBus;

import app.viewutil.ViewTracker;
import app.image.ImageLoader;
import app.events.DataState;

public class PlanetMovieCardImpl extends AbsCardItemView implements View.OnClickListener {

    private PlanetMovieCardHolder holder;
    /**
     * Id of the last bound movie. It stays -1 until bindData runs, and -1 is what a tap before
     * binding would send.
     */
    protected int movieId = -1;

    public PlanetMovieCardImpl(Context context) {
        super(context);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_impl;
    }

    @Override
    protected void initView(View root) {
        root.setOnClickListener(this);
        holder = new PlanetMovieCardHolder(this);
        holder.dislike.setOnClickListener(this);
        holder.like.setOnClickListener(this);
        holder.play.setOnClickListener(this);
        holder.wrapper.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // The item's data is cast without a check, so binding anything other than a DramaBean
        // throws ClassCastException.
        DramaBean movie = (DramaBean) item.data;
        holder.name.setText("" + item.data);
        // The cover is optional: with no cover image, no load is started for the thumbnail.
        if (movie.getCoverImage() != null) {
            ImageLoader.load(holder.cover, movie.getCoverImage().getThumbnailPath());
        }
        holder.name.setText(movie.getName());
        movieId = movie.getId();
    }

    @Override
    public void onClick(View v) {
        // The root, the wrapper and the play button all navigate, but only once the tracker
        // reports the click finished. movieId is read at that moment, not at the time of the tap.
        if (v.getId() != R.id.iv_like && v.getId() != R.id.iv_dislike) {
            ViewTracker.trackClick(v, new ViewTracker.Callback() {
                @Override
                public void onFinish(View v) {
                    PlayDetailActvity.startById(getContext(), movieId);
                }
            });
        }
        // Like and dislike differ only in the DataState code, 2 versus 3. The key is the id as a
        // string, e.g. id 42 gives "42".
        if (v.getId() == R.id.iv_like) {
            ViewTracker.track(v);
            DataState event = new DataState(2);
            event.key = String.valueOf(movieId);
            EventBus.getDefault().post(event);
        }
        if (v.getId() == R.id.iv_dislike) {
            ViewTracker.track(v);
            DataState event = new DataState(3);
            event.key = String.valueOf(movieId);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Looks up the card's child views once by id in the inflated layout. thumbLayout is found but
     * gets no listener.
     */
    static class PlanetMovieCardHolder {
        ImageView cover;
        TextView name;
        ImageView dislike, like;
        ImageView play;
        RoundCoverLayout thumbLayout;
        RectRelativeLayout wrapper;

        PlanetMovieCardHolder(View root) {
            cover = root.findViewById(R.id.iv_thumb);
            name = root.findViewById(R.id.tv_name);

            play = root.findViewById(R.id.iv_play);
            like = root.findViewById(R.id.iv_like);
            dislike = root.findViewById(R.id.iv_dislike);
            thumbLayout = root.findViewById(R.id.layout_thumb);
            wrapper = root.findViewById(R.id.layout_wrapper);
        }
    }
}
