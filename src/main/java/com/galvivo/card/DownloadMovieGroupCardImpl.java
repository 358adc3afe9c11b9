/*
 * Shows one downloaded drama as a card and turns taps into download actions. bindData reads a
 * DownloadEntity from the item's data and an optional DramaBean from its extra, and fills in the
 * cover, name, episode count and status text. refresh fetches the task's latest entity from
 * AriaDownloadHandler, writes it back into the same CardItem and binds again. A tap does one of
 * several things: in edit mode it flips the selection; on the delete label it dispatches event 1;
 * otherwise it plays a finished task locally, stops a running one, or resumes any other. Taps and
 * refreshes do nothing until bindData has run once.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.room.RoomSessionManager;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.widgets.SwitchImageView;

import app.image.ImageLoader;

/** One drama of the downloads grouped by drama (card 59): cover, name, episode count and the state of its first task. */
public class DownloadMovieGroupCardImpl extends AbsCardItemView implements View.OnClickListener,
        SwitchImageView.OnSwitcherListener {

    private ImageView thumbView;
    private TextView nameView;
    private TextView countView;
    private TextView infoView;
    private TextView deleteView;
    private SwitchImageView switchView;
    /**
     * Held so that selection changes and refreshed entities are written into the item the list
     * owns, not into a copy.
     */
    private CardItem cardItem;
    private DramaBean drama;
    private DownloadEntity entity;

    public DownloadMovieGroupCardImpl(Context context) {
        super(context);
    }

    public DownloadMovieGroupCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadMovieGroupCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_download_movie_group;
    }

    @Override
    protected void initView(View root) {
        thumbView = findViewById(R.id.iv_thumb);
        nameView = findViewById(R.id.tv_name);
        countView = findViewById(R.id.tv_count);
        infoView = findViewById(R.id.tv_info);
        deleteView = findViewById(R.id.tv_delete);
        switchView = findViewById(R.id.switch_check);
        switchView.setOnSwitcherListener(this);
        deleteView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        cardItem = item;
        mCardItemData = item;
        entity = (DownloadEntity) item.getData();
        // May be null. The name then falls back to the entity's file name and the cover to the
        // default drawable.
        drama = (DramaBean) item.getExtra();
        // Edit mode swaps the delete label for the selection switch, so exactly one of the two is
        // visible.
        switchView.setVisibility(item.isEditMode() ? VISIBLE : GONE);
        switchView.setSwitchStatus(item.isSelected());
        deleteView.setVisibility(item.isEditMode() ? GONE : VISIBLE);
        nameView.setText(drama != null ? drama.getName() : entity.getFileName());
        // A count of zero or less leaves the text empty; an episode count of 12 shows "共12集".
        countView.setText(item.episode > 0 ? "共" + item.episode + "集" : "");
        infoView.setText(DramaUtils.getDownloadStatusText(entity));
        if (drama != null && drama.getCoverImage() != null) {
            // The corner radius is read from a dimension resource and cast to whole pixels; the
            // default cover is passed as the placeholder.
            ImageLoader.loadRounded(thumbView, drama.getCoverImage().getThumbnailPath(),
                    (int) getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
        } else {
            thumbView.setImageResource(R.drawable.default_cover_bg);
        }
    }

    /** Reads the task's current state from the downloader and shows it. */
    public void refresh() {
        if (cardItem == null || entity == null) {
            return;
        }
        // Looks the task up by its URL, so the newest entity the downloader holds for that URL
        // replaces the stored one.
        DownloadEntity latest = AriaDownloadHandler.getInstance().getFirstEntity(entity.getUrl());
        // If the lookup finds nothing, the old entity is kept, but the card is still rebound.
        if (latest != null) {
            cardItem.setData(latest);
        }
        bindData(cardItem);
    }

    @Override
    public void onClick(View v) {
        if (cardItem == null || entity == null) {
            return;
        }
        // In edit mode every tap on the card only toggles selection and never starts, stops or
        // deletes a task.
        if (cardItem.isEditMode()) {
            cardItem.setSelected(!cardItem.isSelected());
            switchView.setSwitchStatus(cardItem.isSelected());
            return;
        }
        if (v.getId() == R.id.tv_delete) {
            // Event 1 carries the entity to whoever listens for the card's events; the card itself
            // deletes nothing.
            dispatchEvent(1, entity);
            return;
        }
        if (entity.isComplete()) {
            // A finished task with no drama attached does nothing on tap.
            if (drama != null) {
                // The drama is cached under its id before the play page is opened with that same
                // id.
                RoomSessionManager.getInstance().cacheDrama(drama.getId(), drama);
                PlayDetailActvity.startLocalPlay(getContext(), drama.getId(), entity.getFilePath());
            }
        } else if (entity.getState() == DownloadEntity.STATE_RUNNING) {
            // This interim text stays until the next bind or refresh replaces it with the real
            // status.
            infoView.setText("正在停止中…");
            AriaDownloadHandler.getInstance().stop2(entity.getId());
        } else {
            infoView.setText("正在开启任务…");
            AriaDownloadHandler.getInstance().resume2(entity.getId());
        }
    }

    @Override
    public void onSwitchChanged(boolean switchStatus) {
        if (cardItem != null) {
            cardItem.setSelected(switchStatus);
        }
    }
}
