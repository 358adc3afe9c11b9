/*
 * List card for a drama that supports floating playback. Through FloatPlayInfo it exposes the
 * thumbnail as the anchor view and the first video's path as the play URI. bindData shows the
 * cover thumbnail, name and brief. Taps on the thumbnail or the bottom area are passed to
 * dispatchEvent with the drama after a repeat-tap filter.
 */
package com.galvivo.card;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.views.widgets.RectRelativeLayout;

import app.image.ImageLoader;
import com.galvivo.player.list_video.FloatPlayInfo;

/**
 * 剧集
 */
public class ListPlayerVideoCardImpl extends AbsCardItemView implements
        View.OnClickListener, FloatPlayInfo {
    private PlayerVideoHolder holder;
    private DramaBean drama;
    private long lastClickTime;

    public ListPlayerVideoCardImpl(Context context) {
        super(context);
    }

    public ListPlayerVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPlayerVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getFloatAnchorView() {
        return holder.thumb;
    }

    @Override
    public Uri getFloatPlayUri() {
        // Returns null when there are no videos; otherwise only the first entry is used, cast to
        // DramaVideosBean.
        if (drama.getVideos() == null || drama.getVideos().isEmpty()) return null;
        return Uri.parse(((DramaVideosBean) drama.getVideos().get(0)).getPath());
    }

    protected int dramaId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.list_player_video_card_impl;
    }

    @Override
    protected void initView(View view) {
        // The root also reports clicks, but onClick acts only on the thumbnail and bottom-layout
        // ids.
        view.setOnClickListener(this);
        // The holder searches the whole card for its views.
        holder = new PlayerVideoHolder(ListPlayerVideoCardImpl.this);
        holder.thumb.setOnClickListener(this);
        holder.bottomLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        drama = (DramaBean) item.data;
        holder.nameView.setText("" + item.data);

        if (drama.getCoverImage() != null) {
            ImageLoader.load(holder.thumb, drama.getCoverImage().getThumbnailPath());
        }
        holder.nameView.setText(drama.getName());
        // Spaces are removed from the brief before it is parsed as HTML.
        holder.desView.setText(Html.fromHtml(drama.getBrief().replace(" ", "")));
        dramaId = drama.getId();
    }

    @Override
    public void onClick(View v) {
        //double click
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        // A tap within 200 ms of the last accepted one is dropped, and only accepted taps update
        // the time. For example, taps at 1000, 1150 and 1250 ms fire at 1000 and 1250.
        lastClickTime = System.currentTimeMillis();

        if (v.getId() == R.id.iv_thumb) {
            // A thumbnail tap sends event 1001 and a bottom-area tap sends 1002, both carrying the
            // bound drama.
            dispatchEvent(1001, drama);
        }

        if (v.getId() == R.id.layout_bottom) {
            dispatchEvent(1002, drama);
        }
    }

    static class PlayerVideoHolder {
        ImageView thumb;
        RectRelativeLayout wrapper;
        TextView nameView;
        TextView desView;
        LinearLayout bottomLayout;

        PlayerVideoHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            wrapper = (RectRelativeLayout) view.findViewById(R.id.layout_wrapper);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            desView = (TextView) view.findViewById(R.id.tv_des);
            bottomLayout = (LinearLayout) view.findViewById(R.id.layout_bottom);
        }
    }
}
