/*
 * Shows a drama's aggregate star rating together with the user's own rating, which is read from a
 * key-value store under a prefix plus the drama id. bindData draws the stars and calls
 * refreshRating. Tapping the rating button either starts a login or opens the rating dialog with
 * this card as its DataListener. onDataChanged then rebinds the drama and refreshes the text, so a
 * new score shows at once.
 */
package com.galvivo.card;

import app.utils.TimeFormatter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.user.UserProvider;
import com.galvivo.views.ScoreRatingDialog;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;

import app.list.DataListener;
import app.playrecord.KeyValueStore;

public class MovieRatingCardImpl extends AbsCardItemView implements View.OnClickListener, DataListener {
    private DramaBean drama;
    private RatingHolder holder;

    public MovieRatingCardImpl(Context context) {
        super(context);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDataChanged(int position, Object data) {
        // Called back by the rating dialog; the data is cast to DramaBean, so it must carry the
        // rated drama.
        drama = (DramaBean) data;
        refreshRating();
    }

    /**
     * Returns whether the user has a stored rating. Example: a stored "4" with a stars count of
     * 120 shows my rating as 4.0 and a count built from 121, because the user's own rating is
     * added to the server count. Any failure, such as a stored value that does not parse as a
     * float, is printed and yields false, leaving the button text as it was.
     */
    private boolean refreshRating() {
        try {
            String rating = KeyValueStore.getValue(ScoreRatingDialog.RATING_KEY_PREFIX + drama.getId());
            holder.ratingButton.setText(TextUtils.isEmpty(rating)
                    ? "我要去评分"
                    : String.format("我的评分 %.1f分", Float.parseFloat(rating)));
            holder.ratingCount.setText(String.format("%s人已评", TimeFormatter.formatCount(
                    drama.getStarsCount() + (TextUtils.isEmpty(rating)?0:1), false
            )));
            return !TextUtils.isEmpty(rating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.movie_rating_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new RatingHolder(view);
        holder.ratingButton.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // Reads the public data field directly with no null check, so the item must carry a
        // DramaBean.
        drama = (DramaBean) item.data;
        DramaUtils.setRatingStars(holder.ratingBar, holder.ratingText, drama.getStars());
        refreshRating();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.rating_btn) {
            return;
        }
        // When not logged in, it requests a login with the unicode (created if absent) and tells
        // the user to retry, without opening the dialog.
        if (!UserProvider.getInstance().isLogin()) {
            UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
            ToastUtils.show("请登录后再试！");
            return;
        }

        // The dialog needs an Activity; in any other context the tap does nothing.
        if (getContext() instanceof Activity) {
            ScoreRatingDialog.showRatingDialog((Activity) getContext(), drama, this);
        }
    }

    static class RatingHolder {
        LinearLayout ratingLayout;
        TextView ratingCount;
        TextView ratingText;
        TextDrawableView ratingButton;
        RatingBar ratingBar;

        RatingHolder(View view) {
            ratingCount = (TextView) view.findViewById(R.id.rating_count);
            ratingText = (TextView) view.findViewById(R.id.tv_movie_rating);
            ratingButton = (TextDrawableView) view.findViewById(R.id.rating_btn);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_movie);
            ratingLayout = (LinearLayout) view.findViewById(R.id.layout_rating);
        }
    }
}
