/*
 * Binds the info panel of a movie room: the name, actors, formatted brief, a nested rating card, a
 * feedback button, and a follow control whose icon tint reflects whether the drama is in the
 * favorite store. bindData keeps the CardItem so that a follow tap can toggle the favorite and
 * rebind the same item to repaint the tint. A preview video path is held for saving with the
 * favorite. setVideoPath sets it from outside, and bindData fills it from the first video only
 * while it is still empty. The more tap posts a MovieCloseEvent on the default EventBus.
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
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.parse.DramaParser;
import app.db.model.DataRecord;
import app.events.MovieCloseEvent;
import app.playrecord.FavoriteStore;
import app.utils.CollectionUtils;

public class MovieRoomInfoCardImpl extends AbsCardItemView implements View.OnClickListener {
    private DramaBean drama;
    /**
     * Persists across rebinds. It is filled from the drama only when empty, so a path set through
     * setVideoPath is not replaced.
     */
    private String videoPath;
    private RoomInfoHolder holder;
    /**
     * Kept so onClick can rebind the same item after a follow toggle.
     */
    private CardItem adapterItem;

    public MovieRoomInfoCardImpl(Context context) {
        super(context);
    }

    public MovieRoomInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRoomInfoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_room_info_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new RoomInfoHolder(view);
        holder.moreView.setOnClickListener(this);
        holder.followView.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        this.adapterItem = item;
        drama = (DramaBean) item.data;
        // The nested rating card gets the same item, so its data must be a DramaBean as well.
        holder.ratingBarCard.bindData(item);
        holder.actorView.setText(drama.getActor());
        holder.infoView.setText(DramaParser.formatBrief(drama.getBrief()));
        holder.nameView.setText(drama.getName());
        holder.tipsView.setSelected(true);
        holder.tipsView.getPaint().setUnderlineText(true);


        // 收藏
        DataRecord dataRecord = FavoriteStore.getById(
                drama.getId()
        );
        // The tint is white when the drama has no favorite record and the other color when it has
        // one.
        setDrawableColor(getContext().getResources().getColor(dataRecord == null ? R.color.color_ffffff : R.color.color_gran));
        // The follow view is hidden on every bind, whatever the favorite state.
        holder.followView.setVisibility(GONE); // 不显示

        // 更新videoPath
        if (TextUtils.isEmpty(videoPath) && !CollectionUtils.isEmpty(drama.getVideos())) {
            // Falls back to the first video's path when no preview was set, so a favorite saved
            // from this card has a path whenever the drama has videos.
            videoPath = drama.getVideos().get(0).getPath();
        }

        // 反馈
        holder.feedbackButton.setFeedbackInfo(drama.getId(), drama.getName());
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, not else-if; each compares the id of the clicked
        // view.
        if (v.getId() == R.id.tv_more) {
            EventBus.getDefault().post(new MovieCloseEvent(true));
        }

        if (v.getId() == R.id.rating_btn) {
            EventBus.getDefault().post(new MovieCloseEvent(true));
        }

        if (v.getId() == R.id.tv_follow) {
            toggleFollow();
            // Rebinding the stored item re-reads the favorite store, so the tint matches the new
            // state.
            bindData(adapterItem);
            // EVENT 追剧
            if (null != drama)
                EventTracker.INSTANCE.trackSubscribe(drama.getName());
        }
    }

    /**
     * Toggles membership by id. An absent drama is saved with the current videoPath and both float
     * values at zero, and a toast is shown. A present one is deleted without a toast.
     */
    private void toggleFollow() {
        if (null != drama) {
            if (FavoriteStore.getById(drama.getId()) == null) {
                FavoriteStore.save(drama, videoPath, 0.0F, 0.0F);
                ToastUtils.getInstance().showMessage("追剧成功，记得去“我的”页面查看呦！");
            } else {
                FavoriteStore.deleteById(drama.getId());
            }
        }
    }

    /**
     * SRC_IN keeps each icon's shape and replaces its colors with the given one; every non-null
     * compound drawable, on any side, is tinted.
     */
    public void setDrawableColor(int color) {
        Drawable[] drawables = holder.followView.getCompoundDrawables();
        for (int i = 0, size = drawables.length; i < size; i++) {
            if (null != drawables[i]) {
                drawables[i].setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * 设置预览视频
     */
    public void setVideoPath(DramaVideosBean videosBean) {
        // A null bean keeps the current path.
        if (videosBean == null) {
            return;
        }
        videoPath = videosBean.getPath();
    }

    static class RoomInfoHolder {
        TextView tipsView;
        TextView nameView;
        MovieRatingCardImpl ratingBarCard;

        TextView infoView;
        TextView moreView;
        TextView actorTitle;
        ActorTextView actorView;
        TextDrawableView followView;

        FeedbackTextButton feedbackButton;

        RoomInfoHolder(View view) {
            tipsView = (TextView) view.findViewById(R.id.tv_des_tips);
            nameView = (TextView) view.findViewById(R.id.tv_movie_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            moreView = (TextView) view.findViewById(R.id.tv_more);
            actorTitle = (TextView) view.findViewById(R.id.tv_actor_title);
            actorView = (ActorTextView) view.findViewById(R.id.tv_actor);
            ratingBarCard = (MovieRatingCardImpl) view.findViewById(R.id.rating_bar);
            followView = (TextDrawableView) view.findViewById(R.id.tv_follow);
            feedbackButton = (FeedbackTextButton) view.findViewById(R.id.tv_feedback);
        }
    }
}
