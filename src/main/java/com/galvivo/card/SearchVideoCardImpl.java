/*
 * Displays one video search result. bindData casts the item's data to DramaBean, loads its
 * thumbnail, shows its name and actors with keyword matches colored, and shows the first video's
 * duration when that is positive. The bound id is kept in dramaId, so a tap on the card opens
 * PlayDetailActvity for that drama.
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
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;

import app.utils.AppContext;
import app.image.ImageLoader;

import skin.SkinManager;

import app.utils.TimeFormatter;

/**
 * 视频搜索卡片
 */
public class SearchVideoCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    /**
     * Id from the last bindData, read by onClick.
     */
    protected int dramaId;

    public SearchVideoCardImpl(Context context) {
        super(context);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_video_card_impl;
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        final Object data = item.data;
        // A null payload leaves the previous content in place.
        if (data == null) return;

        DramaBean drama = (DramaBean) data;

        if (drama.getCoverImage() != null) {
            // Only the thumbnail path is used here. A missing cover image leaves the poster
            // untouched.
            ImageLoader.load(holder.posterView, drama.getCoverImage().getThumbnailPath());
        }

        dramaId = drama.getId();
        holder.infoView.setText("主演 " + drama.getActor());
        holder.nameView.setText(drama.getName());
        holder.posterView.setDramaBean(drama);

        //设置变色
        DramaUtils.highlightMatches(holder.nameView,
                drama.getKeyword(),
                SkinManager
                        .getInstance()
                        .getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));
        DramaUtils.highlightMatches(holder.infoView,
                drama.getKeyword(),
                SkinManager
                        .getInstance()
                        .getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));

        // Only the first video's time is shown. The label is hidden when there are no videos or
        // that time is 0 or less; for example, a time of 0 is formatted and then hidden.
        if (drama.getVideos() != null && !drama.getVideos().isEmpty()) {
            holder.timeView.setVisibility(VISIBLE);
            holder.timeView.setText(TimeFormatter.formatTime(((DramaVideosBean) drama.getVideos().get(0)).getTime()));
            if (((DramaVideosBean) drama.getVideos().get(0)).getTime() <= 0) {
                holder.timeView.setVisibility(GONE);
            }
        } else {
            holder.timeView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the id saved by bindData rather than the DramaBean itself.
        PlayDetailActvity.start(getContext(), dramaId);
    }

    static class ViewHolder {
        MovieImageView posterView;
        TextView timeView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View root) {
            posterView = root.findViewById(R.id.iv_thumb);
            timeView = root.findViewById(R.id.tv_time);
            nameView = root.findViewById(R.id.tv_name);
            infoView = root.findViewById(R.id.tv_info);
        }
    }
}
