/*
 * Drives the detail page's action row: favorite, share, download, cast and a watch-together room
 * button, all routed through one click handler. bindData or setDrama stores the drama and sets the
 * favorite button's selected state. refreshFavoriteState turns that state into a label and colour,
 * and toggleFavorite flips it once the account API answers. setVideoInfo records the current
 * episode and its playable path; these dim or enable the download button and are handed to the
 * download and room dialogs. initView must run before the binding methods, since they read the
 * holder.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ConfigRoomPluginInfo;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.galvivo.views.DialogRoomSelector;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;

import app.viewutil.ViewTracker;
import app.log.Logger;
import skin.SkinManager;
import app.store.KeyValueStore;
import app.store.WatchStateStore;

/**
 * 详情页的收藏、分享、下载等
 */
public class MovieExtraCardImpl extends AbsCardItemView implements View.OnClickListener {

    private MovieExtraCardHolder holder;
    private DramaBean drama;
    private DramaVideosBean videoBean;
    /**
     * Server id of the user's favorite record for this drama. It is set from the drama's first
     * user favorite or from the add call's result, and passed to the removal call.
     */
    private String favoriteId;
    /**
     * Starts empty, so the download button stays at half alpha until setVideoInfo finds a playable
     * path.
     */
    private String videoPath = "";

    public MovieExtraCardImpl(Context context) {
        super(context);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The favorite button's selected state is the record of whether the drama is favorited; this
     * method only mirrors it into colour and label.
     */
    private void refreshFavoriteState() {
        int selectedColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_focous_text_color);
        int normalColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_main_text_color);
        boolean isFavorite = holder.favoriteView.isSelected();
        int color = isFavorite ? selectedColor : normalColor;
        holder.favoriteView.setTextColor(color);
        holder.favoriteView.setText(isFavorite ? "已收藏" : "收藏");
    }

    /**
     * Needs a logged-in user; otherwise only a toast is shown. An unselected button sends an add
     * request with the drama id and keeps the returned id, while a selected one sends a removal
     * with favoriteId. Both success callbacks flip the selected state, clear the drama's
     * WatchStateStore loaded flag and refresh the label.
     */
    private void toggleFavorite() {
        if (!UserProvider.getInstance().isLogin()) {
            ToastUtils.show("请登录后再操作！");
            return;
        }
        // 收藏
        if(!holder.favoriteView.isSelected()) {
            AccountApiClient.getInstance().deleteAddress(drama.getId(), new SubscriberAdapter<String>() {

                @Override
                public void onNext(String id) {
                    super.onNext(id);
                    favoriteId = id;
                    holder.favoriteView.setSelected(true);
                    WatchStateStore.setLoaded(drama.getId(), false);
                    refreshFavoriteState();
                }
            });
        }
        // 取消收藏
        if (holder.favoriteView.isSelected()) {
            AccountApiClient.getInstance().requestByKey(favoriteId, new SubscriberAdapter<Object>() {

                @Override
                public void onNext(Object result) {
                    holder.favoriteView.setSelected(false);
                    WatchStateStore.setLoaded(drama.getId(), false);
                    refreshFavoriteState();
                }
            });
        }
    }

    /**
     * 更新下载按钮状态
     */
    public void updateDownloadAlpha() {
        holder.downloadView.setAlpha(TextUtils.isEmpty(videoPath) ? 0.5f : 1.0f);
    }

    /**
     * 刷新收藏状态
     */
    public void setDrama(DramaBean drama) {
        // A null drama is ignored. When the drama carries user favorites, the first one's id
        // becomes a string for later removal; otherwise favoriteId keeps its previous value.
        if (drama == null) {
            return;
        }
        this.drama = drama;
        boolean isFavorite = drama.getUserFavorite() != null && !drama.getUserFavorite().isEmpty();
        if (isFavorite) {
            this.favoriteId = "" + drama.getUserFavorite().get(0).getId();
        }
        holder.favoriteView.setSelected(isFavorite);
        refreshFavoriteState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_extra_card_impl;
    }

    @Override
    protected void initView(View convertView) {
        holder = new MovieExtraCardHolder(convertView);
        holder.favoriteView.setOnClickListener(this);
        holder.downloadView.setOnClickListener(this);
        holder.favoriteView.setOnClickListener(this);
        holder.castView.setOnClickListener(this);
        holder.shareView.setOnClickListener(this);
        convertView.findViewById(R.id.tv_vip_tips).setOnClickListener(this);
        // The room button, hidden by the holder, is made clickable and visible only when the
        // stored watchTogether config exists and is enabled.
        ConfigRoomPluginInfo bean = KeyValueStore.getInstance().get(ConfigRoomPluginInfo.class, "watchTogether");
        if (bean != null && bean.enable()) {
            holder.roomView.setOnClickListener(this);
            holder.roomView.setVisibility(VISIBLE);
        }
        holder.favoriteView.setDrawableTop(SkinManager.getInstance().getDrawable(R.drawable.skin_detail_collect_btn_img));
        holder.shareView.setDrawableTop(SkinManager.getInstance().getDrawable(R.drawable.skin_detail_share_btn_img));
        holder.downloadView.setDrawableTop(SkinManager.getInstance().getDrawable(R.drawable.skin_detail_download_btn_img));
        holder.castView.setDrawableTop(SkinManager.getInstance().getDrawable(R.drawable.skin_detail_casting_btn_img));
        holder.roomView.setDrawableTop(SkinManager.getInstance().getDrawable(R.drawable.skin_detail_room_btn_img));
    }

    @Override
    public void onClick(View v) {
        // Each check compares the view id separately, so one click runs only its own branch. Share
        // needs a drama, and cast needs this card to be hosted in PlayDetailActvity with a
        // non-null player.
        if (v.getId() == R.id.tv_vip_tips) {
            FragmentTaskCenter.start(getContext());
        }
        if (v.getId() == R.id.tv_favorite || v.getId() == R.id.layout_favorite) {
            ViewTracker.track(v);
            toggleFavorite();
        }
        if (v.getId() == R.id.tv_share) {
            ViewTracker.track(v);
            if (drama != null) {
                ActivityShare.start(getContext(), drama.getName(),
                        drama.getId(), "/");
            }
        }
        if (v.getId() == R.id.tv_download) {
            ViewTracker.track(v);
            showDownloadSelector();
        }
        if (v.getId() == R.id.tv_cast) {
            if (v.getId() == R.id.tv_cast) {
                ViewTracker.track(v);
            }
            if (getContext() instanceof PlayDetailActvity) {
                PlayDetailActvity activity = (PlayDetailActvity) getContext();
                if (activity.getPlayer() != null) {
                    activity.getPlayer().startCast(false);
                }
            }
        }
        if (v.getId() == R.id.tv_room) {
            ViewTracker.track(v);
            // The static flag stops a second room selector from opening while one is showing; it
            // is set before open is called.
            if (!DialogRoomSelector.roomSelectorShowing) {
                DialogRoomSelector.roomSelectorShowing = true;
                DialogRoomSelector.open(getContext(), drama, videoBean);
            }
        }
    }

    @Override
    public void bindData(CardItem bean) {
        // bean.data is cast to DramaBean; setDrama then ignores a null value, and the download
        // button's alpha is recomputed from the current path.
        this.drama = (DramaBean) bean.data;
        setDrama(drama);
        updateDownloadAlpha();
    }

    /**
     * 设置视频资源信息
     */
    public void setVideoInfo(DramaVideosBean item) {
        // Requires the drama to be bound first. Without it a toast is shown, and the previous path
        // and episode stay.
        if (drama == null) {
            ToastUtils.getInstance().showToast("视频数据异常！");
            return;
        }
        // The playable path comes from the drama and the chosen episode, and it decides the
        // download button's alpha.
        videoPath = DramaUtils.findPlayablePath(drama, item);
        videoBean = item;
        updateDownloadAlpha();
        Logger.e("MovieExtraCardImpl", "videoPath=" + videoPath);
    }

    public void showDownloadSelector() {
        if (drama == null) {
            return;
        }
        // videoBean stays null here until setVideoInfo has been called.
        DialogDownloadEpisodeSelector.showDialog(getContext(), drama, videoBean);
    }

    /**
     * Collects the action buttons once. roomView is hidden here so that initView can reveal it by
     * config.
     */
    static class MovieExtraCardHolder {

        TextDrawableView favoriteView;
        TextDrawableView shareView;
        TextDrawableView downloadView;
        TextDrawableView castView;
        TextDrawableView roomView;
        LinearLayout iconsLayout;

        MovieExtraCardHolder(View cardView) {
            favoriteView = (TextDrawableView) cardView.findViewById(R.id.tv_favorite);
            shareView = (TextDrawableView) cardView.findViewById(R.id.tv_share);
            downloadView = (TextDrawableView) cardView.findViewById(R.id.tv_download);
            castView = (TextDrawableView) cardView.findViewById(R.id.tv_cast);
            roomView = (TextDrawableView) cardView.findViewById(R.id.tv_room);
            roomView.setVisibility(View.GONE);
            iconsLayout = (LinearLayout) cardView.findViewById(R.id.layout_icons);
        }
    }

}
