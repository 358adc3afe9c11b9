/*
 * Shows one Aria download as a card: bindData reads the DramaBean from the item's ext and the
 * DownloadEntity from its data, then fills in the title lines, cover, status text, progress ring
 * and play marker from the entity's state. A click either flips the selection in edit mode, sends
 * the entity out with code 1 for the delete button, or runs toggleTask, which plays a finished
 * file or else stops, retries or resumes the task through AriaDownloadHandler. playLocal chooses
 * how a finished file plays: posting a PlayDownloadEvent when true, or caching the drama and
 * opening PlayDetailActvity when false. A long press posts TaskEvent(0) on EventBus, and applySkin
 * reapplies the skin colours that initView first sets.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.ProgressCircleView;
import com.galvivo.views.widgets.SwitchImageView;
import com.galvivo.views.widgets.ToastUtils;

import com.galvivo.module.room.RoomSessionManager;
import com.galvivo.request.utils.AppConfig;
import app.utils.AppContext;
import app.image.ImageLoader;
import skin.SkinManager;
import app.events.PlayDownloadEvent;
import app.events.TaskEvent;

import org.greenrobot.eventbus.EventBus;

public class DownloadAriaMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    public DownloadAriaMovieCardImpl(Context context) {
        super(context);
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private DramaBean drama;
    private DownloadAriaMovieCardImpl.DownloadMovieViewHolder holder;
    /**
     * The item bound last; null until bindData runs, which is why the click and switch handlers
     * check it.
     */
    private CardItem cardItem;

    private DownloadEntity downloadEntity;

    /**
     * Set by the two-argument constructor, then overwritten on each bind when the item is a
     * CardItemData, as the inverse of its forCommon flag.
     */
    private boolean playLocal;

    public DownloadAriaMovieCardImpl(Context ctx, boolean playLocal) {
        super(ctx);
        this.playLocal = playLocal;
    }

    /**
     * Does nothing before an entity is bound. In each branch below, the status text and pause
     * state change before the handler call, so the card reflects the request at once until
     * bindData runs again.
     */
    private void toggleTask() {
        if (downloadEntity == null)
            return;
        if (downloadEntity.isComplete()) {
            if (playLocal) {//是否在本地播放
                // Local play hands the drama and the file path to an EventBus subscriber instead
                // of starting a screen here.
                EventBus.getDefault().post(new PlayDownloadEvent(drama, downloadEntity.getFilePath()));
            } else {
                ToastUtils.getInstance().show("播放已下载文件");
                playDownloaded(drama, downloadEntity.getFilePath(), downloadEntity.getUrl());
            }
        } else {
            // A running task is stopped and a failed one retried; any other unfinished state,
            // stopped included, is resumed.
            if (downloadEntity.getState() == DownloadEntity.STATE_RUNNING) {
                holder.infoView.setText("正在停止中…");
                holder.pauseView.setSelected(false);
                AriaDownloadHandler.getInstance().stop2(downloadEntity.getId());  //停止任务
            } else if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
                holder.infoView.setText("重新开启任务…");
                holder.pauseView.setSelected(true);
                AriaDownloadHandler.getInstance().retry(downloadEntity.getId());
            } else {
                holder.infoView.setText("正在开启任务…");
                holder.pauseView.setSelected(true);
                AriaDownloadHandler.getInstance().resume2(downloadEntity.getId());  //开启任务
            }
        }
    }

    private void playDownloaded(DramaBean drama, String filePath, String url) {
        // The player is started with only the drama id and the file path, so the drama object is
        // first cached in RoomSessionManager under that same id.
        RoomSessionManager.getInstance().cacheDrama(drama.getId(), drama);
        PlayDetailActvity.startLocalPlay(getContext(),drama.getId(),filePath);
    }

    @Override
    public void applySkin() {
        // Recomputes the colours that initView set, so a skin change also recolours the progress
        // ring and the pause icon.
        super.applySkin();
        int color = SkinManager.getInstance().getColor(AppContext.getApplication(), R.color.skin_default_focous_text_color);
        // The ring background is the focus colour at alpha 128 of 255, about half opacity:
        // 0xFF2196F3 becomes 0x802196F3.
        int argb = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
        holder.progressView.setProgressBackgroundColor(argb);
        holder.progressView.setProgressFrontColor(color);
        holder.pauseIconView.getDrawable().setColorFilter(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_focous_text_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl_for_aria;
    }

    @Override
    protected void initView(View view) {
        holder = new DownloadMovieViewHolder(view);
        holder.switchView.setOnSwitcherListener(this);
        // The card and the delete button share one listener; onClick tells them apart by view id.
        holder.deleteView.setOnClickListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        int color = SkinManager.getInstance().getColor(AppContext.getApplication(), R.color.skin_default_focous_text_color);
        int argb = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
        holder.progressView.setProgressBackgroundColor(argb);
        holder.progressView.setProgressFrontColor(color);
        holder.pauseIconView.getDrawable().setColorFilter(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_focous_text_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void bindData(CardItem item) {
        cardItem = item;
        // ext must hold a DramaBean and data a DownloadEntity. The entity is used below without a
        // null check whenever the drama has videos.
        drama = (DramaBean) item.ext;
        downloadEntity = (DownloadEntity) item.data;
        if (item instanceof CardItemData) {
            // forCommon true turns local play off, so a finished file then opens through
            // PlayDetailActvity.
            playLocal = !((CardItemData) item).forCommon;
        }

        holder.switchView.setSwitchStatus(item.isSelected());
        holder.switchView.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);
        // With a null drama or no videos, nothing below runs and the text, cover and progress
        // views keep their current contents.
        if (drama != null && drama.getVideos() != null && !drama.getVideos().isEmpty()) {
            // The selection background is applied only outside edit mode and only for local play;
            // in edit mode the switch shows the selection.
            if (!item.isEditMode()) {
                if (playLocal) {
                    holder.rootView.setBackgroundColor(getContext().getResources().getColor(item.isSelected() ? R.color.bg_selected_item : R.color.colorPrimary));
                }
            }
            DramaVideosBean videosBean = drama.getVideos().get(0);
            // cateType2 1 skips the season line and shows only the source. Otherwise
            // isShowOldTitle picks between the old title with the episode and the season with the
            // source. With season 2 and source "HD", the second line reads "第2季  HD", and the name
            // gets two spaces plus the old title appended.
            if (videosBean != null && drama.getCateType2() != 1) {
                if (AppConfig.getInstance().isShowOldTitle()) {
                    holder.infoView2.setText(String.format("第%s季  %s", videosBean.getTitleOld(), videosBean.getEpisode()));
                    holder.nameView.setText(drama.getName());
                } else {
                    holder.infoView2.setText(String.format("第%s季  %s", videosBean.getSeason(), videosBean.getSourceCn()));
                    String desc = drama.getName() + "  " + videosBean.getTitleOld();
                    holder.nameView.setText(desc);
                }
            } else {
                if (videosBean != null) {
                    holder.infoView2.setText(videosBean.getSourceCn());
                }
                holder.nameView.setText(drama.getName());
            }
            // Selected means the task counts as active: every state except failed, stopped,
            // complete and cancelled.
            holder.pauseView.setSelected(downloadEntity.getState() != DownloadEntity.STATE_FAIL &&
                    downloadEntity.getState() != DownloadEntity.STATE_STOP &&
                    downloadEntity.getState() != DownloadEntity.STATE_COMPLETE &&
                    downloadEntity.getState() != DownloadEntity.STATE_CANCEL);

            holder.infoView.setText(DramaUtils.getDownloadStatusText(downloadEntity));
            // The thumbnail's drama bean is cleared before the cover loads. When there is no cover
            // image, no new load starts.
            holder.thumbView.setDramaBean(null);
            if (drama.getCoverImage() != null) {
                ImageLoader.loadRounded(holder.thumbView, drama.getCoverImage().getThumbnailPath(),
                        (int) getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
            }
            // A finished download hides the ring; the play marker set at the end of this block
            // appears in its place.
            holder.progressView.setVisibility(downloadEntity.getState() == DownloadEntity.STATE_COMPLETE ? View.GONE : View.VISIBLE);

            // Failed tasks get progress type -1; a stopped task and every other state use 0.
            if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
                holder.progressView.setProgressType(-1);
            } else {
                if (downloadEntity.getState() == DownloadEntity.STATE_STOP) {
                    holder.progressView.setProgressType(0);
                } else {
                    holder.progressView.setProgressType(0);
                }
            }


            // Only a running task gets bold text in color_blue; all other states use the default
            // typeface and color_ff666666.
            holder.infoView.setTypeface(downloadEntity.getState() == DownloadEntity.STATE_RUNNING ? Typeface.DEFAULT_BOLD :
                    Typeface.DEFAULT);
            holder.infoView.setTextColor(getResources().getColor(downloadEntity.getState() == DownloadEntity.STATE_RUNNING ? R.color.color_blue : R.color
                    .color_ff666666));
            // The entity's percent is divided by 100 for the ring, so 45 becomes 0.45f.
            holder.progressView.setPercent(downloadEntity.getPercent() / 100.0f);

            holder.playExtView.setVisibility(downloadEntity.getState() == DownloadEntity.STATE_COMPLETE ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (cardItem == null) {
            return;
        }
        // In edit mode any click, the delete button included, toggles the selection, and the
        // switch is updated to match.
        if (cardItem.isEditMode()) {
            cardItem.setSelected(!cardItem.isSelected());
            holder.switchView.setSwitchStatus(cardItem.isSelected());
        } else {
            if (v.getId() == R.id.tv_delete) {
                // Code 1 and the entity go out through dispatchEvent, which passes the delete
                // request on from the card.
                dispatchEvent(1, downloadEntity);
            } else {
                toggleTask();
            }
        }
    }

    @Override
    public void onSwitchChanged(boolean switchStatus) {
        // Switch taps keep the item's selection in step; before the first bind there is no item to
        // update.
        if(cardItem != null) {
            cardItem.setSelected(switchStatus);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so onClick does not fire after it.
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }

    static class DownloadMovieViewHolder {
        TextView nameView;
        TextView infoView;
        TextView infoView2;
        TextView deleteView;
        ImageView pauseView;
        MovieImageView thumbView;
        ProgressCircleView progressView;
        SwitchImageView switchView;
        View playExtView;
        View rootView;

        /**
         * Looked up with the same id as pauseView, so both fields refer to one ImageView: the
         * colour filter and the selected state apply to the same image.
         */
        private ImageView pauseIconView;

        DownloadMovieViewHolder(View view) {
            // The card's own root view, which receives the selection background in bindData.
            rootView = view;

            switchView = view.findViewById(R.id.switch_check);
            thumbView = view.findViewById(R.id.iv_thumb);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
            infoView2 = view.findViewById(R.id.tv_info_2);
            deleteView = view.findViewById(R.id.tv_delete);
            pauseView = view.findViewById(R.id.iv_pause);
            progressView = view.findViewById(R.id.progress_view);
            playExtView = view.findViewById(R.id.iv_play_ext);
            pauseIconView = view.findViewById(R.id.iv_pause);
        }
    }
}
