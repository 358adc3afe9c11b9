/*
 * Card for one watch-history record, showing its cover, name, an optional remark and a line saying
 * where viewing stopped. A click opens the play detail screen by the record's drama id. A long
 * click posts a TaskEvent built with 0 on the default EventBus and consumes the gesture. The bound
 * CardItem is kept so that clicks always use the latest record.
 */
package com.galvivo.card;

import app.utils.TimeFormatter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.model.DataRecord;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.views.widgets.RoundFrameLayout;

import app.image.ImageLoader;
import app.events.TaskEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 剧集
 */
public class FollowDramaCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {
    private FollowHolder holder;
    private DataRecord follow;
    private CardItem item;

    public FollowDramaCardImpl(Context context) {
        super(context);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_movie_card;
    }

    @Override
    protected void initView(View view) {
        holder = new FollowHolder(view);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        this.item = item;
        follow = (DataRecord) item.data;

        ImageLoader.load(holder.thumb, follow.getVideoCover());
        // Video type 2 shows the last episode number through the episode format string; any other
        // type shows the saved playback position formatted by TimeFormatter.formatTime.
        String info = follow.getVideoType() == 2 ? "您上次看到  " + String.format("第%s集", follow.getVideoPart()) : "您上次看到  " + TimeFormatter.formatTime(follow.getCurrTime());
        holder.infoView.setText(info);
        holder.nameView.setText(follow.getVideoName());
        // An empty remark hides its view, although the text is still set.
        holder.remarkView.setVisibility(TextUtils.isEmpty(follow.getRemark()) ? View.GONE : View.VISIBLE);
        holder.remarkView.setText(follow.getRemark());
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first bind are ignored.
        if (item == null) return;
        // The id is read from item.data rather than the follow field; after bindData both refer to
        // the same record.
        PlayDetailActvity.startById(getContext(), ((DataRecord) item.data).getVideoDramaId());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as consumed, so no regular click follows it.
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }

    static class FollowHolder {
        ImageView thumb;
        TextView remarkView;
        RoundFrameLayout thumbLayout;
        TextView nameView;
        TextView infoView;

        FollowHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            remarkView = view.findViewById(R.id.tv_remark);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
        }
    }
}
