/*
 * Shows the detail page's main info block: title, brief, actors, rating bar, a follow button, a
 * feedback button and the embedded action row. bindData fills these from a DramaBean and hands the
 * same CardItem to the rating bar and the action row, so one bind updates all three. Following is
 * kept in the local FavoriteStore: a follow click toggles the record, then rebinds to retint the
 * follow icon. videoPath, taken from the first episode or from setVideoPath, is saved with each
 * new follow record.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.ConfigDetailNoticeInfo;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;

import app.utils.CollectionUtils;
import app.db.model.DataRecord;
import app.playrecord.FavoriteStore;
import app.utils.ConfigManager;
import app.parse.DramaParser;
import app.events.MovieCloseEvent;

import org.greenrobot.eventbus.EventBus;

public class MovieInfoCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class MovieInfoCardHolder {
        TextView desTipsView;
        TextView movieNameView;
        TextView infoView;
        TextView moreView;
        TextView actorTitleView;
        ActorTextView actorView;
        MovieRatingCardImpl ratingBar;
        TextDrawableView followView;
        FeedbackTextButton feedbackView;
        MovieExtraCardImpl extraCard;
        MovieInfoCardHolder(View cardView) {
            desTipsView = (TextView) cardView.findViewById(R.id.tv_des_tips);
            movieNameView = (TextView) cardView.findViewById(R.id.tv_movie_name);
            infoView = (TextView) cardView.findViewById(R.id.tv_info);
            moreView = (TextView) cardView.findViewById(R.id.tv_more);
            actorTitleView = (TextView) cardView.findViewById(R.id.tv_actor_title);
            actorView = (ActorTextView) cardView.findViewById(R.id.tv_actor);
            ratingBar = (MovieRatingCardImpl) cardView.findViewById(R.id.rating_bar);
            followView = (TextDrawableView) cardView.findViewById(R.id.tv_follow);
            feedbackView = (FeedbackTextButton) cardView.findViewById(R.id.tv_feedback);
            extraCard = (MovieExtraCardImpl) cardView.findViewById(R.id.movie_extra_card);
        }
    }

    private MovieInfoCardHolder holder;
    private DramaBean drama;
    private CardItem cardData;

    private String videoPath;

    public MovieInfoCardImpl(Context context) {
        super(context);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.movie_info_card_impl;
    }

    @Override
    protected void initView(View convertView) {
        holder = new MovieInfoCardHolder(convertView);
        holder.moreView.setOnClickListener(this);
        holder.followView.setOnClickListener(this);
        // The notice text replaces the layout's default tip only when the config holds non-empty
        // content.
        ConfigDetailNoticeInfo notice = ConfigManager.getInstance().getConfig("app.config.detail.notice", ConfigDetailNoticeInfo.class, null);
        if (notice != null && !TextUtils.isEmpty(notice.getContent())) {
            holder.desTipsView.setText(notice.getContent());
        }
    }

    @Override
    public void bindData(CardItem bean) {
        cardData = bean;
        drama = (DramaBean) bean.data;
        holder.ratingBar.bindData(bean);
        holder.actorView.setText(drama.getActor());
        holder.infoView.setText(DramaParser.formatBrief(drama.getBrief()));
        holder.movieNameView.setText(drama.getName());
        holder.desTipsView.setSelected(true);
        holder.desTipsView.getPaint().setUnderlineText(true);
        //追剧
        DataRecord record = FavoriteStore.getById(drama.getId());
        int t = record == null ? R.color.color_ffffff : R.color.color_gran;
        setDrawableColor(getContext().getResources().getColor(t));
        holder.followView.setVisibility(GONE);
        // Only an unset path is filled from the first episode, so a path given by setVideoPath
        // survives later rebinds.
        if (TextUtils.isEmpty(videoPath) && !CollectionUtils.isEmpty(drama.getVideos())) {
            videoPath = drama.getVideos().get(0).getPath();
        }
        holder.feedbackView.setFeedbackInfo(drama.getId(), drama.getName());
        holder.extraCard.bindData(bean);
    }

    @Override
    public void onClick(View v) {
        // The more label and a rating_btn click both post a MovieCloseEvent with true. A follow
        // click toggles the record, rebinds from the stored CardItem and tracks the subscription
        // by drama name.
        if (v.getId() == R.id.tv_more) {
            EventBus.getDefault().post(new MovieCloseEvent(true));
        }
        if (v.getId() == R.id.rating_btn) {
            EventBus.getDefault().post(new MovieCloseEvent(true));
        }
        if (v.getId() == R.id.tv_follow) {
            toggleFollow();
            bindData(cardData);
            if (drama != null) {
                EventTracker.INSTANCE.trackSubscribe(drama.getName());
            }
        }
    }

    /**
     * A missing record saves the drama with the current videoPath and zero for both float values,
     * then shows a toast. An existing record is deleted.
     */
    private void toggleFollow() {
        if (drama != null) {
            DataRecord record = FavoriteStore.getById(drama.getId());
            if (record == null) {
                FavoriteStore.save(drama, videoPath, 0.0f, 0.0f);
                //已追剧，记得去“我的”页面查看
                ToastUtils.getInstance().showToast("追剧成功，记得去“我的”页面查看呦！");
            } else {
                FavoriteStore.deleteById(drama.getId());
            }
        }
    }

    /**
     * The guard covers calls made before initView has built the holder.
     */
    public void bindExtraDrama(DramaBean drama) {
        if (holder != null && holder.extraCard != null) {
            holder.extraCard.setDrama(drama);
        }
    }

    /**
     * An SRC_IN filter keeps each drawable's shape but paints it in the given colour. It is
     * applied to every compound drawable slot that is set.
     */
    public void setDrawableColor(int color) {
        Drawable[] drawables = holder.followView.getCompoundDrawables();
        //设置drawable的着色
        int length = drawables.length;
        for (int i = 0; i < length; i++) {
            if (drawables[i] != null)
                drawables[i].setColorFilter(new PorterDuffColorFilter(color,
                        PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * A null episode is ignored. The action row gets the episode first, then this card keeps its
     * path for follow records.
     */
    public void setVideoPath(DramaVideosBean videoInfo) {
        if (videoInfo == null) {
            return;
        }
        holder.extraCard.setVideoInfo(videoInfo);
        videoPath = videoInfo.getPath();
    }

}
