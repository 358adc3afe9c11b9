/*
 * Shows a download task with no matched drama: name, status, a label on the cover, a progress bar
 * and a type icon. bindData decides from the URL whether the cover is clickable. Only URLs that
 * DramaUtils.isTorrentUrl accepts get checkClickListener and a "边下边播"/"下载完成" tag. Row clicks go
 * through onClick, which starts or stops unfinished tasks and opens finished ones. Cover clicks go
 * through checkClickListener to handleClick. Both paths toggle selection when edit mode is on, and
 * both read the fields set by bindData.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;
import app.viewutil.ViewTracker;
import com.galvivo.download.DownloadPlayHelper;
import com.galvivo.plugin.provider.ServiceLocator;
import app.parse.FirstVideoFinder;
import com.galvivo.download.DownloadTask2;
import app.events.TaskEvent;

import org.greenrobot.eventbus.EventBus;

public class ThunderUnkownCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Looked up in initView and read by onClick and showTorrentDialog.
     */
    private IThunderProvider provider;
    private CardItem adapterItem;
    private DownloadTask2 itemData;
    private ThunderUnkownHolder holder;

    public ThunderUnkownCardImpl(Context context) {
        super(context);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
        // Copies the switch state into the adapter item, so selection survives a rebind.
        if (adapterItem != null) {
            adapterItem.setSelected(isChecked);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_unkown_card_impl;
    }

    @Override
    protected void initView(View view) {
        provider = (IThunderProvider) ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        holder = new ThunderUnkownHolder(view);
        holder.coverLayout.setNewTagTextEnable(false);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.deleteView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }


    @Override
    public void bindData(CardItem apiData) {
        adapterItem = apiData;
        itemData = (DownloadTask2) apiData.data;
        holder.switchCheck.setSwitchStatus(apiData.isSelected());
        holder.switchCheck.setVisibility(apiData.isEditMode() ? VISIBLE : GONE);
        holder.nameText.setText(itemData.getName());
        holder.infoText.setText(DramaUtils.getTaskStatusText(itemData));
        // The cover listener is cleared on every bind because a reused view may still hold the
        // listener from a torrent-URL task. It is set again below only for such URLs.
        holder.coverLayout.setOnClickListener(null);
        // Gives the source name plus "下载" by default. The non-torrent branches below overwrite
        // this with a file-type label.
        holder.thumbText.setText(FirstVideoFinder.getSourceName(itemData.getUrl()) + "下载");
        holder.coverLayout.setDownloadTextEnable(false);
        // Same rule as the movie card: zero total size means 1 when done, else 0. Otherwise the
        // ratio is downloaded over total, such as 50 of 200 giving 0.25.
        if (itemData.getTotalSize() == 0) {
            holder.progressView.setPercent(itemData.getStatus() == DownloadTask2.STATUS_DONE ? 1f : 0f);
        } else {
            holder.progressView.setPercent((float) itemData.getDownloadedSize() / (float) itemData.getTotalSize());
        }
        if (DramaUtils.isTorrentUrl(itemData.getUrl())) {
            holder.coverLayout.setDownloadTextEnable(true);
            holder.coverLayout.setDownloadText(itemData.getStatus() == DownloadTask2.STATUS_DONE ? "下载完成" : "边下边播");
            holder.playIcon.setImageResource(R.mipmap.icon_player_play);
            holder.coverLayout.setOnClickListener(checkClickListener);

        } else if (itemData.getUrl().endsWith("torrent") || itemData.getUrl().startsWith("magnet")) {
            holder.thumbText.setText("种子文件");
            holder.playIcon.setImageResource(R.mipmap.icon_thunder_file);
        } else {
            holder.thumbText.setText("视频文件");
            holder.playIcon.setImageResource(R.mipmap.icon_thunder_file);
        }
    }

    /**
     * Separate from onClick so that a cover click skips the start/stop logic. Outside edit mode it
     * records the click with ViewTracker and goes straight to handleClick.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (adapterItem == null) {
                return;
            }
            if (adapterItem.isEditMode()) {
                adapterItem.setSelected(!adapterItem.isSelected());
                holder.switchCheck.setSwitchStatus(adapterItem.isSelected());
            } else {
                ViewTracker.trackClick(view);
                handleClick();
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (adapterItem == null) {
            return;
        }
        if (adapterItem.isEditMode()) {
            adapterItem.setSelected(!adapterItem.isSelected());
            holder.switchCheck.setSwitchStatus(adapterItem.isSelected());
        } else if (view.getId() == R.id.tv_delete) {
            dispatchEvent(0, itemData);
        } else {
            if (itemData == null) {
                return;
            }

            // A finished task whose local file ends in "torrent" opens the torrent dialog. Other
            // finished tasks go through handleClick.
            if (itemData.getStatus() == DownloadTask2.STATUS_DONE) {
                if (itemData.getLocalPath().endsWith("torrent")) {
                    showTorrentDialog(itemData.getLocalPath());
                } else {
                    handleClick();
                }
            } else {
                // A running task is stopped and any other unfinished state is started, with the
                // status text updated at once.
                if (itemData.getStatus() == DownloadTask2.STATUS_RUNNING) {
                    holder.infoText.setText("正在停止中…");
                    provider.stopTask(itemData.getUrl());
                } else {
                    holder.infoText.setText("正在开启任务…");
                    provider.startTask(itemData.getUrl());
                }

            }
        }
    }

    private void handleClick() {
        // For a finished task: a local .torrent file opens the dialog, a torrent link goes to
        // DownloadPlayHelper, and any other file plays locally in HorizontalPlayerActivity. An
        // unfinished task always goes to DownloadPlayHelper.
        if (itemData.getStatus() == DownloadTask2.STATUS_DONE) {
            if (itemData.getLocalPath().endsWith("torrent")) {
                showTorrentDialog(itemData.getLocalPath());
            } else if (DramaUtils.isTorrentLink(itemData.getUrl())) {
                startDownload();
            } else {
                HorizontalPlayerActivity.start(getContext(), itemData.getLocalPath(), itemData.getName());
            }
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Passes the done flag together with both the remote URL and the local path, so the helper
        // receives both sources.
        DownloadPlayHelper.play(getContext(),itemData.getStatus() == DownloadTask2.STATUS_DONE,itemData.getUrl(),itemData.getLocalPath());
    }


    private void showTorrentDialog(String path) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitleText("BT下载提示");
        dialog.views.messageView.setGravity(Gravity.LEFT);
        provider.getTorrentInfo(path);
        throw null;
    }

    /**
     * Posts TaskEvent(0) on the default EventBus and consumes the long press, so no click follows
     * it.
     */
    @Override
    public boolean onLongClick(View view) {
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }

    static class ThunderUnkownHolder {

        SwitchImageView switchCheck;
        ImageView playIcon;
        RoundCoverLayout coverLayout;
        TextView thumbText;
        TextView nameText;
        TextView infoText;
        ProgressView progressView;
        TextView deleteView;

        ThunderUnkownHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            playIcon = view.findViewById(R.id.iv_play);
            thumbText = view.findViewById(R.id.tv_thumb);
            coverLayout = (RoundCoverLayout) view.findViewById(R.id.layout_thumb);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            progressView = (ProgressView) view.findViewById(R.id.progress_view);
            infoText = (TextView) view.findViewById(R.id.tv_info);
            deleteView = view.findViewById(R.id.tv_delete);
        }
    }
}
