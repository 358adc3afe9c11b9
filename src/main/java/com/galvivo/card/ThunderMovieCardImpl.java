/*
 * Shows one download task that belongs to a known drama: cover, name, status, an optional
 * season/episode line and progress. It turns clicks into start, stop, play or delete actions.
 * bindData stores the CardItem, the DownloadTask2 and a DramaBean parsed from the task's extra
 * JSON in fields, and onClick, playOrDownload and openDetail all read them. Torrent links play
 * through DownloadPlayHelper with a ThunderMovieCallback, which comes back through
 * openDetailFromCallback once an address is ready.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;
import app.utils.JsonParser;
import com.galvivo.download.DownloadPlayHelper;
import com.galvivo.plugin.provider.ServiceLocator;
import app.parse.FirstVideoFinder;
import app.image.ImageLoader;
import com.galvivo.download.DownloadTask2;
import app.events.TaskEvent;
import app.net.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class ThunderMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Looked up once in initView. onClick checks it for null before every start or stop call.
     */
    private IThunderProvider provider;
    private CardItem adapterItem;
    private DownloadTask2 itemData;
    private DramaBean dramaBean;
    private ThunderMovieHolder holder;

    public ThunderMovieCardImpl(Context context) {
        super(context);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Entry point for ThunderMovieCallback once the play address is resolved
    public static void openDetailFromCallback(ThunderMovieCardImpl impl, String url, String des) {
        impl.openDetail(url, des);
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
        // Keeps the adapter item's selection in step with the switch, so the choice survives a
        // rebind.
        if (adapterItem != null) {
            adapterItem.setSelected(isChecked);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new ThunderMovieHolder(view);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.coverLayout.setOnClickListener(this);
        holder.coverLayout.setNewTagTextEnable(false);
        holder.deleteView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        provider = (IThunderProvider) ServiceLocator.getInstance().getProvider(IThunderProvider.class);
    }


    @Override
    public void bindData(CardItem apiData) {
        adapterItem = apiData;
        // The payload is cast without a check and must be a DownloadTask2.
        itemData = (DownloadTask2) apiData.data;
        holder.switchCheck.setSwitchStatus(apiData.isSelected());
        holder.switchCheck.setVisibility(apiData.isEditMode() ? VISIBLE : GONE);
        holder.coverLayout.setDownloadTextEnable(true);
        holder.coverLayout.setDownloadText(FirstVideoFinder.getSourceName(itemData.getUrl()));
        // The extra JSON is parsed again on every bind. The season/episode block below runs only
        // when parsing gives a non-null DramaBean.
        dramaBean = JsonParser.getInstance().fromJson(itemData.getExtra(), DramaBean.class);
        holder.infoText.setText(DramaUtils.getTaskStatusText(itemData));
        if (dramaBean != null) {
            if (DramaUtils.findVideoByPath(dramaBean, itemData.getSourcePath()) != null) {
                DramaVideosBean videosBean = DramaUtils.findVideoByPath(dramaBean, itemData.getSourcePath());
                holder.infoText.setText(DramaUtils.getTaskStatusText(itemData));
                // cateType2 of 2 is the only case that gets a season line. For example, season 1,
                // episode 3 gives "第1季  第3集". Every other case clears the line.
                if (dramaBean.getCateType2() == 2) {
                    holder.subInfoText.setText(String.format("第%s季  第%s集", videosBean.getSeason(), videosBean.getEpisode()));
                } else {
                    holder.subInfoText.setText("");
                }
            } else {
                holder.subInfoText.setText("");
            }

        }
        ImageLoader.load(holder.thumb, itemData.getCover());
        holder.nameText.setText(itemData.getName());
        // A total size of zero would divide by zero, so progress is then all or nothing by status:
        // 1 when done, else 0. Otherwise 30 of 120 bytes gives 0.25.
        if (itemData.getTotalSize() == 0) {
            holder.progressView.setPercent(itemData.getStatus() == DownloadTask2.STATUS_DONE ? 1f : 0f);
        } else {
            holder.progressView.setPercent((float) itemData.getDownloadedSize() / (float) itemData.getTotalSize());
        }
    }

    @Override
    public void onClick(View view) {
        if (adapterItem == null) {
            return;
        }
        // In edit mode, any click routed here toggles selection and redraws the switch to match.
        // No download action runs.
        if (adapterItem.isEditMode()) {
            adapterItem.setSelected(!adapterItem.isSelected());
            holder.switchCheck.setSwitchStatus(adapterItem.isSelected());
        } else if (view.getId() == R.id.tv_delete) {
            dispatchEvent(0, itemData);
        } else if (view.getId() == R.id.layout_thumb) {
            if (provider != null && itemData.getStatus() != DownloadTask2.STATUS_DONE) {
                provider.startTask(itemData.getUrl());
            }
            playOrDownload();
        } else {
            if (itemData == null) {
                return;
            }
            // A row click plays a finished task, stops a running one and starts anything else. The
            // status text changes at once as feedback, before the task reports its new state.
            if (itemData.getStatus() == DownloadTask2.STATUS_DONE) {
                playOrDownload();
            } else {
                if (itemData.getStatus() == DownloadTask2.STATUS_RUNNING) {
                    holder.infoText.setText("正在停止中…");
                    if (provider != null) {
                        provider.stopTask(itemData.getUrl());
                    }
                } else {
                    holder.infoText.setText("正在开启任务…");
                    if (provider != null) {
                        provider.startTask(itemData.getUrl());
                    }
                }

            }
        }
    }

    private void playOrDownload() {
        // Torrent links go through the helper with a callback. Other URLs play the local file in
        // HorizontalPlayerActivity when there is no network, or open the detail page with the
        // local path when online.
        if (DramaUtils.isTorrentLink(itemData.getUrl())) {
            DownloadPlayHelper.playWithCallback(getContext(),itemData.getStatus() == DownloadTask2.STATUS_DONE,itemData.getUrl(),itemData.getLocalPath(),new ThunderMovieCallback(this));
        } else {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                HorizontalPlayerActivity.startWithDrama(getContext(), itemData.getLocalPath(), itemData.getName(), dramaBean);
            } else {
                PlayDetailActvity.startWithVideo(getContext(), dramaBean.getId(), itemData.getSourcePath(), itemData.getLocalPath());
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Posts TaskEvent(0) on the default EventBus. Returning true consumes the long press, so
        // no click follows it.
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }

    private void openDetail(String url, String des) {
        // The URL from the callback takes the place of the local path that playOrDownload passes
        // on the same detail page.
        PlayDetailActvity.startWithVideo(getContext(), dramaBean.getId(), itemData.getSourcePath(), url);
    }

    static class ThunderMovieHolder {

        SwitchImageView switchCheck;
        ImageView thumb;
        RoundCoverLayout coverLayout;
        TextView nameText;
        TextView infoText;
        TextView subInfoText;
        TextView deleteView;
        ProgressView progressView;

        ThunderMovieHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            coverLayout = (RoundCoverLayout) view.findViewById(R.id.layout_thumb);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            progressView = (ProgressView) view.findViewById(R.id.progress_view);
            infoText = (TextView) view.findViewById(R.id.tv_info);
            subInfoText = (TextView) view.findViewById(R.id.tv_info_2);
        }
    }
}
