/*
 * Lets the user rate a drama with a star bar and submit the score through MovieApi. setMovie must
 * run before show, because it loads any score saved under the drama's key and pre-fills the bar.
 * Moving the bar records the score and enables submit. A successful submit stores the server's
 * returned stars on the drama, saves the user's score locally, notifies the callback and closes.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.ToastUtils;
import app.list.DataListener;
import app.playrecord.KeyValueStore;

public class ScoreRatingDialog extends Dialog implements View.OnClickListener,RatingBar.OnRatingChangeListener{
    /**
     * Local scores are kept in KeyValueStore under this prefix plus the drama id; for example, id
     * 42 gives rating_score_record_key_42. A stored value also marks the drama as already rated.
     */
    public static String RATING_KEY_PREFIX = "rating_score_record_key_";
    public ScoreRatingHolder holder;
    private View rootView;
    /**
     * Five labels for score bands one unit wide, picked by scoreLabel.
     */
    private String[] scoreLabels = {"极差", "较差", "一般", "很棒", "完美"};
    private DataListener callback;
    /**
     * Holds the last value reported by the bar. It has meaning only once onRatingChange has run,
     * which submit enforces through the button's selected flag.
     */
    private float score;
    private DramaBean movie;

    public static class ScoreRatingHolder{
        TextView ratingText;
        ImageView closeButton;
        TextView submitButton;
        RatingBar ratingBar;

        ScoreRatingHolder(View rootView){
            closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
            ratingText = (TextView) rootView.findViewById(R.id.tv_rating);
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
            submitButton = (TextView) rootView.findViewById(R.id.btn_submit);
        }
    }

    public ScoreRatingDialog(@NonNull Context context){
        this(context, R.style.BottomStyle);
    }

    public ScoreRatingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Returns -1 when no score is stored for this drama, and setMovie treats that as never rated.
     */
    private float loadSavedScore() {
        String key = RATING_KEY_PREFIX + movie.getId();
        String text = KeyValueStore.getValue(key);
        if(TextUtils.isEmpty(text)){
            return -1;
        }
        return Float.parseFloat(text);
    }

    /**
     * Picks the first band whose upper bound i+1 is not below the score. For example, 3.5 fails 1,
     * 2 and 3 and stops at 4, giving index 3; 0 gives index 0; anything above 5 gives "-".
     */
    private String scoreLabel(float score) {
        for(int i=0;i<scoreLabels.length;i++){
            if(score <= (i + 1)){
                return scoreLabels[i];
            }
        }
        return "-";
    }

    /**
     * Runs only after the server has accepted the score. The local value is written as the float's
     * string, for example "3.5".
     */
    private void onScoreSubmitted() {
        ToastUtils.show("您的评分已提交");
        String key = RATING_KEY_PREFIX + movie.getId();
        KeyValueStore.setValue(key, score + "");
        if(callback != null){
            callback.onDataChanged(0, movie);
        }
        dismiss();
    }

    public static void showRatingDialog(Activity context, DramaBean movie, DataListener callback){
        ScoreRatingDialog ratingDialog = new ScoreRatingDialog(context);
        ratingDialog.setMovie(movie);
        ratingDialog.setCallback(callback);
        ratingDialog.show();
    }

    @Override
    public void onRatingChange(float rating) {
        this.score = rating;
        holder.submitButton.setSelected(true);
        // The submit button's selected state doubles as the flag that the user has rated, and
        // onClick checks it.
        holder.ratingText.setText(String.format("%.1f分  %s", rating, scoreLabel(rating)));
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.dialog_score_rating, null, false);
        setContentView(rootView);
        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        holder = new ScoreRatingHolder(rootView);
        holder.ratingBar.setOnRatingChangeListener(this);
        holder.closeButton.setOnClickListener(this);
        holder.submitButton.setOnClickListener(this);
    }

    public void setCallback(DataListener callback) {
        this.callback = callback;
    }

    /**
     * Calls loadSavedScore, so the movie must be non-null and this must come before show for the
     * pre-fill to appear. A saved score fills the bar and changes the button text but leaves the
     * button unselected, so the user must move the bar again before resubmitting.
     */
    public void setMovie(DramaBean movie) {
        this.movie = movie;
        float lastScore = loadSavedScore();
        if(lastScore >= 0){
            holder.ratingBar.setStar(lastScore);
            holder.ratingText.setText(String.format("%.1f分  %s", lastScore, scoreLabel(lastScore)));
            holder.submitButton.setText("更新评分");
        }
        holder.submitButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
           dismiss();
        }
        if(v.getId() == R.id.btn_submit){
            if(!holder.submitButton.isSelected()){
                ToastUtils.show("请滑动评分后再提交！");
                return ;
            }
            ToastUtils.show("正在提交");
            String key = RATING_KEY_PREFIX + movie.getId();
            String count = KeyValueStore.getValue(key);
            // The second argument is 1 when a local score already exists for this drama, else 0.
            MovieApi.getInstance().submitScore(movie.getId(), !TextUtils.isEmpty(count)?1:0, score, new SubscriberAdapter<Float>(){
                @Override
                public void onError(@NonNull Throwable throwable) {
                    // On failure the dialog stays open and shows the error's message.
                    super.onError(throwable);
                    ToastUtils.show(throwable.getMessage());
                }

                @Override
                public void onNext(Float ret) {
                    super.onNext(ret);
                    // The server's returned value replaces the drama's stars before the local save
                    // and the callback.
                    movie.setStars(ret);
                    onScoreSubmitted();
                }
            });
        }
    }
}
