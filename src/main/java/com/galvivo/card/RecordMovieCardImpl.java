/*
 * History card for a saved video record, with a thumbnail, name, last-watched line and a selection
 * switch used in edit mode. bindData stores the CardItem and reads a VideoRecord from it. onClick
 * and onSwitchChanged later use that same item, so selection lives on the CardItem and the switch
 * only mirrors it. In normal mode a tap reopens the record: it prefers the full DramaBean stored
 * as JSON in the record and falls back to its drama id. A long press posts TaskEvent(0), and
 * applySkin re-tints the checked switch from the current skin.
 */
package com.galvivo.card;

import app.utils.TimeFormatter2;
import app.utils.JsonParser;
import app.utils.TimeFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.db.model.VideoRecord;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import app.image.ImageLoader;
import org.greenrobot.eventbus.EventBus;

import skin.SkinManager;
import app.events.TaskEvent;

public class RecordMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {
    private RecordMovieViews views;
    private VideoRecord movie;
    /**
     * Set in bindData. Until then, clicks return early and switch changes are not recorded.
     */
    private CardItem adapterItem;

    public RecordMovieCardImpl(Context context) {
        super(context);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads views.check, so it can only run once initView has built the views; initView calls it
     * last.
     */
    private void applyCheckedTint() {
        SkinManager manager = SkinManager.getInstance();
        views.check.setDrawableCheckedTint(manager.getColor(getContext(), R.color.skin_default_focous_text_color));
    }

    @Override
    public void applySkin() {
        super.applySkin();
        applyCheckedTint();
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        if (adapterItem != null) {
            adapterItem.setSelected(checked);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_movie_card;
    }

    @Override
    protected void initView(View root) {
        views = new RecordMovieViews(root);
        views.check = root.findViewById(R.id.switch_check);
        views.check.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        applyCheckedTint();
    }

    @Override
    public void bindData(CardItem item) {
        adapterItem = item;
        views.check.setSwitchStatus(item.isSelected());
        // The switch state is set from the item first, then the switch is shown only in edit mode.
        views.check.setVisibility(item.isEditMode() ? VISIBLE : GONE);
        movie = (VideoRecord) item.data;
        ImageLoader.loadRounded(views.thumb,
                movie.getVideoCover(),
                (int) getResources().getDimension(R.dimen.movie_image_radius_s),
                R.drawable.default_cover_bg);
        final String msg = "%s  上次看到  ";
        String format_date = TimeFormatter2.format(movie.getUpdateTime());
        // The formatted update time replaces %s ahead of the label. Season, episode and the
        // playback position are appended after it.
        String last_time = String.format(msg, format_date);
        // Type 2 records also show season and episode
        if (movie.getVideoType() == 2) {
            // Season and episode come straight from the record, so a season of 1 and a part of 5
            // show as 第1季  第5集 before the position.
            last_time += String.format("第%s季  第%s集  %s", movie.getVideoSession(), movie.getVideoPart(), TimeFormatter.formatDuration(movie.getCurrTime(), 1000L));
        } else {
            last_time += TimeFormatter.formatDuration(movie.getCurrTime(), 1000L);
        }
        views.info.setText(last_time);
        views.name.setText(movie.getVideoName());
        views.thumb.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind do nothing.
        if (adapterItem == null) {
            return;
        }

        // In edit mode a tap toggles selection instead of navigating, then pushes the new state to
        // the switch.
        if (adapterItem.isEditMode()) {
            adapterItem.setSelected(!adapterItem.isSelected());
            views.check.setSwitchStatus(adapterItem.isSelected());
        } else {
            if (movie != null) {
                // The record's stored JSON is parsed back into a DramaBean so the detail screen
                // opens with full data. If parsing yields null, only the drama id is passed.
                DramaBean drama = JsonParser.getInstance().fromJson(movie.getVideoJson(), DramaBean.class);
                if (drama != null) {
                    PlayDetailActvity.start(getContext(), drama);
                } else {
                    PlayDetailActvity.startById(getContext(), movie.getVideoDramaId());
                }
            } else {
                PlayDetailActvity.startById(getContext(), ((VideoRecord) adapterItem.data).getVideoDramaId());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }

    static class RecordMovieViews {
        SwitchImageView check;
        MovieImageView thumb;
        TextView name, info;

        RecordMovieViews(View root) {
            check = root.findViewById(R.id.switch_check);
            thumb = root.findViewById(R.id.iv_thumb);
            name = root.findViewById(R.id.tv_name);
            info = root.findViewById(R.id.tv_info);
        }
    }
}
