/*
 * Edit-aware history card for a video record, showing a thumbnail, name and last-watched line.
 * bindData keeps the CardItem, which onClick and onSwitchChanged later read, so selection state is
 * held on the item and the switch only reflects it. A normal tap opens the detail screen by the
 * record's drama id. A tap in edit mode toggles selection, and a long press posts TaskEvent(0).
 * applySkin re-applies the checked tint from the skin manager after the base skin handling.
 */
package com.galvivo.card;

import app.utils.TimeFormatter2;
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
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import app.image.ImageLoader;
import org.greenrobot.eventbus.EventBus;

import skin.SkinManager;
import app.events.TaskEvent;

public class RecordVideoCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {
    private RecordVideoViews views;
    /**
     * Last bound item. It is null before the first bindData, which makes clicks and switch changes
     * do nothing.
     */
    private CardItem adapterItem;

    public RecordVideoCardImpl(Context context) {
        super(context);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs views.check, so in initView it runs only after the views are looked up.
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
        return R.layout.record_video_card_impl;
    }

    @Override
    protected void initView(View root) {
        views = new RecordVideoViews(root);
        views.check.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        applyCheckedTint();
    }

    @Override
    public void bindData(CardItem item) {
        adapterItem = item;
        views.check.setSwitchStatus(item.isSelected());
        // The check state is restored first; the switch is then shown only while the list is in
        // edit mode.
        views.check.setVisibility(item.isEditMode() ? VISIBLE : GONE);
        VideoRecord video = (VideoRecord) item.data;
        ImageLoader.load(views.thumb, video.getVideoCover());
        final String msg = "%s  上次看到  ";
        String format_date = TimeFormatter2.format(video.getUpdateTime());
        // The update date fills %s ahead of the label, followed by the position from
        // TimeFormatter.formatTime. No season or episode is shown here.
        String last_time = String.format(msg, format_date) + TimeFormatter.formatTime(video.getCurrTime());
        views.info.setText(last_time);
        views.name.setText(video.getVideoName());
        views.thumb.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        if (adapterItem == null) {
            return;
        }
        // Edit mode toggles selection, e.g. a selected item becomes unselected, and the switch is
        // updated to match.
        if (adapterItem.isEditMode()) {
            adapterItem.setSelected(!adapterItem.isSelected());
            views.check.setSwitchStatus(adapterItem.isSelected());
        } else {
            // Navigation uses only the drama id. The item data is cast to VideoRecord without a
            // check.
            PlayDetailActvity.startById(getContext(), ((VideoRecord) adapterItem.data).getVideoDramaId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so no click follows it.
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }

    static class RecordVideoViews {
        SwitchImageView check;
        MovieImageView thumb;
        TextView name, info, time;

        RecordVideoViews(View root) {
            check = root.findViewById(R.id.switch_check);
            thumb = root.findViewById(R.id.iv_thumb);
            time = root.findViewById(R.id.tv_time);
            name = root.findViewById(R.id.tv_name);
            info = root.findViewById(R.id.tv_info);
        }
    }
}
