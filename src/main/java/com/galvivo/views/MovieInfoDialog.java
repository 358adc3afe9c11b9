/*
 * Shows a quick preview of a drama in a transparent dialog: cover, name, actor, director, info
 * line, star rating and intro. showMovieInfo vibrates, builds the dialog, fills it through
 * bindMovie and shows it. Tapping the info block toggles the intro between a two-line and a
 * ten-line view, and the director row is shown only when expanded. Tapping anywhere else closes
 * the dialog and opens the detail screen for the bound id.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;
import app.image.ImageLoader;

public class MovieInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays -1 until bindMovie runs; the detail screen is opened with whatever value this holds at
     * click time.
     */
    protected int dramaId = -1;
    public DramaBean movie;
    private View rootView;
    private MovieInfoHolder holder;

    static class MovieInfoHolder{
        ImageView thumb;
        TextView name;
        TextView movieName;
        TextView info;
        TextView actor;
        TextView director;
        TextView ratingText;
        TextView detail;
        RatingBar ratingBar;
        LinearLayout infoLayout;
        RectRelativeLayout wrapper;
        RoundCoverLayout coverLayout;

        MovieInfoHolder(View rootView){
            thumb = (ImageView) rootView.findViewById(R.id.iv_thumb);
            name = (TextView) rootView.findViewById(R.id.tv_name);
            movieName = (TextView) rootView.findViewById(R.id.tv_movie_name);
            info = (TextView) rootView.findViewById(R.id.tv_info);
            actor = (TextView) rootView.findViewById(R.id.tv_actor);
            detail = (TextView) rootView.findViewById(R.id.tv_detail);
            coverLayout = (RoundCoverLayout) rootView.findViewById(R.id.layout_thumb);
            wrapper = (RectRelativeLayout) rootView.findViewById(R.id.layout_wrapper);
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating_movie);
            ratingText = (TextView) rootView.findViewById(R.id.tv_movie_rating);
            infoLayout = (LinearLayout) rootView.findViewById(R.id.layout_info);
            director = (TextView) rootView.findViewById(R.id.tv_director);
        }
    }

    public MovieInfoDialog(Context context) {
        super(context);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.dialog_quick_show_movie_info, null, false);
        setContentView(rootView);

        // The root, the wrapper and the info block share this listener. onClick tells them apart
        // by id and sends every id other than layout_info to the detail screen.
        rootView.setOnClickListener(this);
        holder = new MovieInfoHolder(rootView);
        holder.infoLayout.setOnClickListener(this);
        holder.wrapper.setOnClickListener(this);
    }

    public static void showMovieInfo(Context context, DramaBean dramaBean){
        // 轻震动效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Timings alternate off and on in milliseconds (0 off, 100 on, 0 off, 100 on), giving
            // about 200 ms of vibration; -1 means the pattern does not repeat.
            VibrationEffect effect = VibrationEffect.createWaveform(new long[]{0, 100, 0, 100}, -1);
            vibrator.vibrate(effect);
        }
        // The vibration above happens even when this check or the null check below ends the call
        // without a dialog; only an Activity context gets one.
        if(!(context instanceof Activity)){
            return;
        }
        if (dramaBean == null) {
            return;
        }
        MovieInfoDialog dialog = new MovieInfoDialog(context);
        dialog.bindMovie(dramaBean);
        dialog.show();
    }

    public void bindMovie(DramaBean movie) {
        this.movie = movie;
        holder.name.setText(movie.getName());
        // When there is no cover object the image load is skipped and the thumbnail view is left
        // as it is.
        if (this.movie.getCoverImage() != null) {
            ImageLoader.loadWithPlaceholder(holder.thumb, this.movie.getCoverImage().getThumbnailPath(), R.color.color_black_translucence);
        }
        holder.name.setText(this.movie.getName());

        dramaId = this.movie.getId();
        holder.actor.setText("演员："+this.movie.getActor());
        holder.director.setText("导演："+this.movie.getDirector());
        holder.info.setText(DramaUtils.buildInfoLine(this.movie));
        holder.movieName.setText(this.movie.getName());
        DramaUtils.setRatingStars(holder.ratingBar, holder.ratingText, this.movie.getStars());

        // The intro is rendered as HTML; a null intro leaves the detail text unchanged.
        if (this.movie.getIntro() != null) {
            holder.detail.setText(Html.fromHtml(this.movie.getIntro()));
        }
        // Each bind resets to the collapsed state that onClick treats as not selected: two lines,
        // with the director hidden.
        holder.detail.setMaxLines(2);
        holder.detail.setSelected(false);
        holder.director.setVisibility(View.GONE);
        // Clears the cover overlays, so no score text and no new tag are shown.
        holder.coverLayout.setScoreText("");
        holder.coverLayout.setNewTagTextEnable(false);
    }

    @Override
    public void onClick(View v) {
        // The detail view's selected flag records whether the intro is expanded, so each tap flips
        // between the two states.
        if (v.getId() == R.id.layout_info) {
            if (holder.detail.isSelected()) {
                holder.detail.setMaxLines(2);
                holder.detail.setSelected(false);
                holder.director.setVisibility(View.GONE);
            } else {
                holder.detail.setMaxLines(10);
                holder.detail.setSelected(true);
                holder.director.setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog is closed before navigating, so it is not left showing over the detail
            // screen.
            dismiss();
            PlayDetailActvity.start(getContext(), dramaId);
        }
    }
}
