/*
 * Fills the "mine" tab: the user's profile, sign-in reward, coin balance, play and download
 * quotas, points, a horizontal strip of recent play history, and a grid of entries driven by
 * remote config. initViews builds the MineViews holder, wires every click to the single onClick
 * dispatcher, then fills the profile through onEvent(null) and starts the history load. History is
 * fetched from the server first, then read from local storage whatever the outcome, and handed to
 * the horizontal adapter. Shared state is binding, which is null until initViews runs and is
 * checked by most callbacks; firstLoad, which onEvent and onPageHide use together to defer a local
 * history reload; and pageItems, which the grid adapter reads. EventBus registration in
 * onViewCreated is paired with unregistration in onDestroy.
 */
package com.galvivo.module;

import ads.MaxAdsManager;

import app.utils.JsonParser;
import app.utils.TimeFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import flags.FlagCache;

import skin.SkinManager;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.personal.MessageCenterActivity;
import com.galvivo.module.personal.ScanActivity;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.net.data.ConfigPointsServicePluginInfo;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.MyPageConfig;
import com.galvivo.request.net.data.UnreadMsgInfo;
import com.galvivo.request.net.data.UserTaskInfo;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.BaseDialog;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.ToastUtils;

import app.utils.ConfigManager;

import app.list.ContentListener;

import app.util.holder.EventData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.galvivo.plugin.provider.ServiceLocator;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;
import app.image.ImageLoader;
import app.utils.PageRouter;
import app.utils.PathUtils;
import app.utils.SchemeRouter;
import com.galvivo.user.SignInState;
import app.utils.TaskNavigator;
import com.galvivo.user.UsageQuota;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MemberPointEvent;

import app.utils.StorageUtils;

import app.store.KeyValueStore;

import app.db.model.VideoRecord;

import app.events.DataState;
import app.events.UnreadMsgEvent;

import app.playrecord.PlayRecordManager;

import app.net.ApiCallback;
import app.utils.ProgressTracker;

import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

/**
 * One listener serves every clickable view on the page; ContentListener delivers EventData to
 * onEvent, which also refreshes the profile section.
 */
public class FragmentMine extends BaseFragment implements View.OnClickListener, ContentListener {

    /**
     * Reads the pageItems field on every call instead of holding its own list, so pageItems must
     * be non-null before this adapter is attached; initViews attaches it only after checking that.
     */
    private RecyclerView.Adapter<PageItemHolder> pageAdapter = new RecyclerView.Adapter<PageItemHolder>() {
        @Override
        public void onBindViewHolder(@NonNull PageItemHolder holder, int position) {
            holder.bind(pageItems.get(position), position);
        }

        @NonNull
        @Override
        public PageItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The viewType argument is ignored because the grid has a single item layout; the
            // holder inflates against binding.dynamicItemsView, so binding must already exist.
            return new PageItemHolder();
        }

        @Override
        public int getItemCount() {
            return pageItems.size();
        }
    };
    /**
     * Entry list taken from the enabled MyPageConfig in initViews; it stays null when the config
     * is missing, disabled, or has no items.
     */
    private ArrayList<MyPageConfig.PageItem> pageItems;

    /**
     * Non-static inner class, so it can reach the fragment's getContext, requireContext and
     * binding.
     */
    private class PageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconImage;
        private TextView nameText;
        private MyPageConfig.PageItem pageItem;
        private int position;


        public PageItemHolder() {
            // Inflating with the grid as parent but attachToRoot false gives the item the grid's
            // layout params, and RecyclerView adds the view itself.
            super(LayoutInflater.from(getContext()).inflate(R.layout.my_page_item, binding.dynamicItemsView, false));
            nameText = itemView.findViewById(R.id.tv_name);
            iconImage = itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(MyPageConfig.PageItem pageItem, int position) {
            // The item is kept on the holder so onClick routes the entry that is bound now, even
            // after the view has been recycled for another item.
            this.pageItem = pageItem;
            this.nameText.setText(pageItem.getName());
            ImageLoader.load(iconImage, pageItem.getPicUrl());
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Each entry carries its own target in getParam, and SchemeRouter resolves it;
            // requireContext throws if the fragment is no longer attached.
            SchemeRouter.open(requireContext(), pageItem.getParam());
        }
    }

    /**
     * Created in initHistoryList and filled only through setRecords from renderHistoryData.
     */
    private HorizontalRecyclerViewAdapter historyAdapter;
    /**
     * When true, the next onPageHide reloads local history and clears the flag; onEvent sets it
     * back to true when a type 6 event arrives while the page is not visible.
     */
    private boolean firstLoad = true;
    /**
     * Cached from UserProvider each time onEvent runs for a logged-in user.
     */
    private UserModel currentUser;

    /**
     * Every view the page touches, looked up once from the root in the constructor; a field is
     * null if its id is absent from the inflated layout.
     */
    static class MineViews {
        ImageView supportIcon;
        RecyclerView dynamicItemsView; //动态
        ImageView thumbImage; //头像
        TextView nameText;
        TextView idText; //用户id
        TextView vipButtonText;
        ImageView vipImage;
        ImageView vipButtonIcon;
        TextView balanceText; //账户余额
        LinearLayout playCountTab; //观看次数
        TextView playCountText;
        LinearLayout downloadCountTab; //下载次数
        TextView downloadCountText;
        LinearLayout signTab;
        TextView signText;
        TextView signNameText;
        LinearLayout checkInTab; //签到按钮
        View msgIcon; //消息
        View msgDot;
        private View moreFunctionsLayout;
        View downloadEntry;
        View favoriteEntry; //收藏
        RelativeLayout recordEntry;
        View qrcodeEntry;
        View feedbackEntry; //反馈
        TextView newMsgText;
        View infoLayout;
        private RecyclerView historyList;
        ViewGroup adContainer;
        TextView pageItemsTitle;
        View settingIcon;
        private final LinearLayout vipContainer;
        TextView pointsText;
        Button redeemButton;
        View scanEntry;
        TextView vipText;
        RelativeLayout contentLayout;

        MineViews(View root) {
            supportIcon = root.findViewById(R.id.iv_support);
            dynamicItemsView = root.findViewById(R.id.gl_dynamic_items);
            thumbImage = root.findViewById(R.id.iv_thumb);
            nameText = root.findViewById(R.id.tv_name);
            idText = root.findViewById(R.id.tv_id);
            vipButtonText = root.findViewById(R.id.tv_btn_vip);
            vipImage = root.findViewById(R.id.mine_vip_image);
            vipButtonIcon = root.findViewById(R.id.iv_btn_vip);
            balanceText = root.findViewById(R.id.tv_balance);
            playCountTab = root.findViewById(R.id.layout_tab_1);
            playCountText = root.findViewById(R.id.tv_play_count);
            downloadCountTab = root.findViewById(R.id.layout_tab_3);
            downloadCountText = root.findViewById(R.id.tv_down_count);
            signTab = root.findViewById(R.id.layout_tab_4);
            signText = root.findViewById(R.id.tv_sign);
            signNameText = root.findViewById(R.id.tv_sign_name);
            checkInTab = root.findViewById(R.id.layout_tab_2);
            msgIcon = root.findViewById(R.id.iv_msg);
            msgDot = root.findViewById(R.id.v_msg);
            moreFunctionsLayout = root.findViewById(R.id.ll_more_function);
            downloadEntry = root.findViewById(R.id.layout_download);
            favoriteEntry = root.findViewById(R.id.layout_favorite);
            recordEntry = root.findViewById(R.id.layout_record);
            qrcodeEntry = root.findViewById(R.id.layout_qrcode);
            feedbackEntry = root.findViewById(R.id.layout_feedback);
            newMsgText = root.findViewById(R.id.tv_new_msg);
            infoLayout = root.findViewById(R.id.layout_info);
            historyList = root.findViewById(R.id.history_recycle_view);
            adContainer = root.findViewById(R.id.ad_feed_content);
            pageItemsTitle = root.findViewById(R.id.tv_page_items_title);
            settingIcon = root.findViewById(R.id.iv_setting);
            vipContainer = root.findViewById(R.id.mine_vip_container);
            pointsText = root.findViewById(R.id.mine_points_num);
            redeemButton = root.findViewById(R.id.mine_points_redeem_btn);
            scanEntry = root.findViewById(R.id.mine_scan);
            vipText = root.findViewById(R.id.mine_vip_text);
            contentLayout = root.findViewById(R.id.personal_content_layout);
        }
    }

    /**
     * Null until initViews runs, which is why event and lifecycle callbacks return early when it
     * is null.
     */
    private MineViews binding;

    /**
     * Unread-message info belongs to the host activity; null is returned when the host is not
     * MainTabActivity, including when getActivity() is null because the fragment is detached.
     */
    private UnreadMsgInfo getUnreadMsgInfo() {
        if (getActivity() instanceof MainTabActivity) {
            MainTabActivity activity = (MainTabActivity) getActivity();
            return activity.getUnreadMsgInfo();
        } else {
            return null;
        }
    }

    /**
     * The strip scrolls horizontally and starts empty; data arrives later through setRecords.
     */
    private void initHistoryList() {
        historyAdapter = new HorizontalRecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.historyList.setLayoutManager(layoutManager);
        binding.historyList.setAdapter(historyAdapter);
    }

    @Override
    protected int getStatusBarViewId() {
        return R.id.layout_info;
    }

    /**
     * True when the skin marks the status-bar text colour as a light font; initViews uses the same
     * check to choose the night config key.
     */
    private boolean isNightMode() {
        return SkinManager.getInstance().isLightFont(R.color.skin_mine_statusbar_text_hue_mode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void initViews() {

        // Must run before anything else in this method, because every later line reads binding.
        binding = new MineViews(getRootView());
        binding.infoLayout.setOnClickListener(this);
        binding.vipButtonIcon.setOnClickListener(this);
        binding.vipButtonText.setOnClickListener(this);

        // Each entry layout gets its label, icon and click listener from bindMenuItem.
        bindMenuItem(binding.favoriteEntry, R.string.my_favorite, R.drawable.skin_mine_collect_btn_img);
        bindMenuItem(binding.downloadEntry, R.string.offline_cache, R.drawable.skin_mine_download_btn_img);
        bindMenuItem(binding.qrcodeEntry, R.string.share_friend, R.drawable.skin_mine_share_btn_img);
        bindMenuItem(binding.feedbackEntry, R.string.the_feedback, R.drawable.skin_mine_feedback_btn_img);
        binding.msgIcon.setOnClickListener(this);
        binding.recordEntry.setOnClickListener(this);
        binding.playCountTab.setOnClickListener(this);
        binding.checkInTab.setOnClickListener(this);
        binding.feedbackEntry.setOnClickListener(this);
        binding.settingIcon.setOnClickListener(this);
        binding.scanEntry.setOnClickListener(this);
        binding.redeemButton.setOnClickListener(this);
        // The clear-cache row is not held in MineViews, so it is looked up directly here.
        getRootView().findViewById(R.id.layout_clear).setOnClickListener(this);

        // A null event skips the history branches in onEvent and only fills the profile, sign-in
        // and quota views.
        onEvent(null);
        refreshUnreadBadge();
        initHistoryList();
        // Starts the server fetch, which always ends in a local load that fills the strip.
        loadHistoryRecords();
        MaxAdsManager.getInstance().loadOrShowMyPageFeed(getActivity(), binding.adContainer);

        /*
         * 动态入口
         */
        String page = "config.app.mine.more";
        // The night key is chosen under the same light-font condition as isNightMode; if that key
        // returns no config, the "/" key is tried next.
        if (SkinManager.getInstance().isLightFont(R.color.skin_mine_statusbar_text_hue_mode)) {
            page = "config.app.mine.more.night";
        }
        MyPageConfig pageConfig = ConfigManager.getInstance().getConfig(page, MyPageConfig.class, null);
        if (pageConfig == null) {
            pageConfig = ConfigManager.getInstance().getConfig("/", MyPageConfig.class, null);
        }
        // A null config or a disabled one hides the whole more-functions block, for example a
        // missing config gives GONE.
        boolean enable = pageConfig != null && pageConfig.isEnabled();
        binding.moreFunctionsLayout.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable == true) {
            pageItems = pageConfig.getPageItems();
            // With null items the method returns after making the block visible but before setting
            // the title and adapter, so the grid stays empty.
            if (pageItems == null) return;
            binding.pageItemsTitle.setText(pageConfig.getTitle());
            binding.dynamicItemsView.removeAllViews();
            // Grid of four columns; the anonymous pageAdapter binds pageItems into it.
            binding.dynamicItemsView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
            binding.dynamicItemsView.setAdapter(pageAdapter);
        }
    }

    @Override
    protected boolean needStatusBarMargin() {
        return true;
    }

    /**
     * The dot shows only when the activity supplies info and that info reports new messages; a
     * null info hides it.
     */
    private void refreshUnreadBadge() {
        UnreadMsgInfo unreadMsgInfo = getUnreadMsgInfo();
        if (unreadMsgInfo != null && unreadMsgInfo.hasNewMsg()) {
            binding.msgDot.setVisibility(View.VISIBLE);
        } else {
            binding.msgDot.setVisibility(View.GONE);
        }
    }

    /**
     * Each parent must contain tv_name and iv_icon; the icon is set as a background resource, not
     * as the image source.
     */
    private void bindMenuItem(View parent, int strId, int resId) {
        TextView textView = (TextView) parent.findViewById(R.id.tv_name);
        ImageView imageView = (ImageView) parent.findViewById(R.id.iv_icon);
        textView.setText(strId);
        imageView.setBackgroundResource(resId);
        parent.setOnClickListener(this);
    }

    @Override
    public void onStateChanged(DataState dataState) {
    }

    /**
     * The remote fetch is keyed by the current username, and both onSuccess and onFailure fall
     * through to the local load, so the strip still fills from local records when the request
     * fails; onFailure returns whatever the base callback decides.
     */
    private void loadHistoryRecords() {
        EngineerFileLog.log("loadHistoryRecords ... ");
        PlayRecordManager.fetchRemoteHistory(UserProvider.getInstance().getUsername(), new ApiCallback() {
            @Override
            public void onSuccess(Object json) throws Throwable {
                EngineerFileLog.log("loadHistoryRecords onSuccess ... ");
                loadLocalHistoryRecords();
            }

            @Override
            public boolean onFailure(Throwable t) {
                EngineerFileLog.log("loadHistoryRecords onFailure ... ");
                loadLocalHistoryRecords();
                return super.onFailure(t);
            }
        });
    }

    private void loadLocalHistoryRecords() {
        EngineerFileLog.log("loadLocalHistoryRecords ... ");
        // The callback passes the loaded list straight to renderHistoryData, which also handles a
        // null or empty list.
        PlayRecordManager.loadRecordPage(0, 10, new PlayRecordManager.ListCallback() {
            @Override
            public void onLoaded(List<VideoRecord> list) {
                EngineerFileLog.log("loadLocalHistoryRecords onSuccess ... ");
                renderHistoryData(list);
            }
        });
    }

    private boolean isPointsServiceEnabled() {
        // Reads the point-service plugin config stored under "pointService"; its enable() result
        // decides whether the redeem button opens the points center or shows a prompt.
        ConfigPointsServicePluginInfo configPoint = KeyValueStore.getInstance().get(ConfigPointsServicePluginInfo.class, "pointService");
        return configPoint.enable();
    }

    private void renderHistoryData(List<VideoRecord> records) {
        EngineerFileLog.log("renderHistoryData ... ");
        // The view updates run in a Runnable posted through BackgroundExecutor2 rather than inline
        // in the load callback.
        BackgroundExecutor2.getInstance().post(new Runnable() {
            @Override
            public void run() {

                // A null or empty list hides the strip; otherwise the strip is shown and its
                // contents are replaced with the new records.
                if (records == null || records.size() == 0) {
                    EngineerFileLog.log("renderHistoryData run...2 ");
                    binding.historyList.setVisibility(View.GONE);
                } else {
                    binding.historyList.setVisibility(View.VISIBLE);
                    EngineerFileLog.log("renderHistoryData run...1 ");
                    historyAdapter.setRecords(records);
                }

            }
        });
    }


    /**
     * Keeps its own list, so setRecords copies the caller's elements and later changes to the
     * caller's list do not reach the adapter.
     */
    public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {
        private List<VideoRecord> records = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            VideoRecord record = records.get(position);
            holder.titleText.setText(record.getVideoName());
            // Cover drawn with rounded corners using the small movie radius dimension, with
            // default_cover_bg as the fallback drawable.
            ImageLoader.loadRounded(holder.thumbView, record.getVideoCover(), (int) getResources().getDimension(R.dimen.movie_image_radius_s), R.drawable.default_cover_bg);
            holder.thumbView.setDisableAll(true);

            // The subtitle is the record's current play time formatted by TimeFormatter.
            String desc = TimeFormatter.formatDuration(record.getCurrTime(), 1000L);
            holder.infoText.setText(desc);
            // A new listener is set on each bind, and it captures the record for this position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opening prefers the full DramaBean stored as JSON on the record; a null
                        // parse result or any exception falls back to opening by drama id, so two
                        // of the three paths end in startWithId.
                        String oldJson = record.getVideoJson();
                        DramaBean bean = JsonParser.getInstance().fromJson(oldJson, DramaBean.class);
                        if (bean == null) {
                            PlayDetailActvity.startWithId(getContext(), record.getVideoDramaId());
                        } else {
                            DramaBean dramaBean = bean;
                            PlayDetailActvity.startWithDrama(getContext(), dramaBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PlayDetailActvity.startWithId(getContext(), record.getVideoDramaId());
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_movie_card_horizontal, null);
            return new ViewHolder(view);
        }

        /**
         * Clears the list and copies in the new records, then redraws every item because positions
         * are not tracked.
         */
        public void setRecords(List<VideoRecord> records) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView infoText;
            TextView titleText;
            MovieImageView thumbView;
            RelativeLayout itemLayout;

            public ViewHolder(View root) {
                super(root);
                itemLayout = root.findViewById(R.id.item_ly);
                thumbView = root.findViewById(R.id.iv_thumb);
                titleText = root.findViewById(R.id.tv_name);
                infoText = root.findViewById(R.id.tv_info);
            }
        }

    }

    /**
     * The dialog warns that downloading and downloaded videos and their records will all be
     * deleted; the listener is attached after show(), and onClearConfirmed receives the user's
     * choice.
     */
    private void showClearCacheDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？");
        dialog.setConfirmText("确认清理");
        dialog.show();
        dialog.setActionListener(confirm -> onClearConfirmed(dialog, confirm));
    }

    /**
     * Static because it needs only the dialog and the choice; the dialog is dismissed whether or
     * not the user confirms.
     */
    private static void onClearConfirmed(CommonDialog dialog, boolean confirm) {
        if (confirm) {
            ToastUtils.show("正在后台清理");
            BackgroundExecutor.getInstance().execute(FragmentMine::clearAllCache);
        }
        dialog.dismiss();
    }

    /**
     * Runs on BackgroundExecutor. Download tasks are stopped first (the Thunder provider only if
     * one is registered, then ProgressTracker and the Aria handler), and after that the cache,
     * download, record and temp directories are emptied.
     */
    private static void clearAllCache() {
        IThunderProvider provider = ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        if (provider != null) provider.deleteAllTask();
        ProgressTracker.clear(null);
        AriaDownloadHandler.getInstance().cancelAllTasks();
        StorageUtils.deleteContents(new File(PathUtils.getCacheDir()), false);
        StorageUtils.deleteContents(new File(PathUtils.getDownloadDir()), false);
        StorageUtils.deleteContents(new File(PathUtils.getRecordDir()), false);
        StorageUtils.deleteContents(new File(PathUtils.getTempDir()), false);
        // The success toast is posted through BackgroundExecutor2 only after all four deletions
        // have returned.
        BackgroundExecutor2.getInstance().post(FragmentMine::showClearSuccessToast);
    }

    private static void showClearSuccessToast() {
        ToastUtils.show("清理成功！");
    }

    /**
     * Acts only when BaseDialog.isAvailable accepts the activity; it then shows the
     * already-signed-in toast and opens the user-role web page.
     */
    private void handleCheckIn() {
        if (BaseDialog.isAvailable(getActivity())) {
            ToastUtils.show("您今天已签到！");
            PageRouter.openWeb(getContext(), AppConfig.userRoleUrl);
        }
    }

    /**
     * One handler for every view wired in initViews. The checks are several separate if chains
     * rather than one, so each id is tested against each group, but a single id matches at most
     * one branch.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.layout_back) {
            DataState event = new DataState(0);
            event.key = "f0";
            EventBus.getDefault().post(event);
        }

        // Opening the profile, messages, scan and feedback requires login; a logged-out user is
        // sent to the login page with the login title instead.
        if (view.getId() == R.id.layout_info) {
            if (UserProvider.getInstance().isLogin()) {
                UserInfoActivity.start(requireActivity());
            } else {
                PageRouter.openLogin(getActivity(), getStringRes(R.string.login));
            }
        }


        // The VIP button text opens the same user-role web page that handleCheckIn opens.
        if (view.getId() == R.id.tv_btn_vip) {
            PageRouter.openWeb(getContext(), AppConfig.userRoleUrl);
        } else if (view.getId() == R.id.iv_msg) {
            if (UserProvider.getInstance().isLogin()) {
                MessageCenterActivity.launcher.start(requireContext(), getUnreadMsgInfo());
            } else {
                PageRouter.openLogin(getActivity(), getStringRes(R.string.login));
            }
        }
        if (view.getId() == R.id.iv_setting) {
            FragmentSetting.start(getContext());
        }
        if (view.getId() == R.id.mine_scan) {
            if (UserProvider.getInstance().isLogin()) {
                startActivity(new Intent(getContext(), ScanActivity.class));
            } else {
                PageRouter.openLogin(getActivity(), getStringRes(R.string.login));
            }
        } else if (view.getId() == R.id.layout_download) {//我的缓存
            TaskNavigator.openDownloadPage(getActivity());
        } else if (view.getId() == R.id.layout_clear) {//清理缓存
            showClearCacheDialog();
        } else if (view.getId() == R.id.layout_tab_2) {//签到
            handleCheckIn();
        } else if (view.getId() == R.id.layout_favorite) {//我的收藏
            FragmentFavorite.start(getContext());
        } else if (view.getId() == R.id.layout_record) {
            FragmentRecord.start(getContext());
        } else if (view.getId() == R.id.layout_qrcode) {
            ActivityShare.start(getActivity(), null, -1, "/");
        } else if (view.getId() == R.id.layout_feedback) {//意见反馈
            if (UserProvider.getInstance().isLogin()) {
                FragmentFeedbackHost.startFromSource(getContext(), "个人中心");
            } else {
                PageRouter.openLogin(getActivity(), getStringRes(R.string.login));
            }
        } else if (view.getId() == R.id.iv_share) {
            ActivityShare.start(getActivity(), null, -1, "/");
        } else if (view.getId() == R.id.mine_points_redeem_btn) {
            // Redeeming checks login first, then whether the point service is enabled, and opens
            // the points center only when both pass.
            if (!UserProvider.getInstance().isLogin()) {
                PageRouter.requireLogin(getActivity());
                return;
            }
            if (!isPointsServiceEnabled()) {
                ToastUtils.show(getStringRes(R.string.points_center_develop_prompt));
                return;
            }
            IntegralCenterActivity.Companion.start(getActivity());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated, so the fragment stops receiving bus
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each time the tab is shown again, the status bar and the page ad scene are refreshed, and
     * the main tab's user state is refreshed if the user is logged in.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateStatusBar(isNightMode());
            MaxAdsManager.getInstance().loadOrShowMyPageScene(getActivity());
            if (UserProvider.getInstance().isLogin())
                refreshMainTabState();
        }
    }

    /**
     * Delivered on the main thread. The event's contents are not read; the VIP label depends only
     * on the FlagCache type-one flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberPointEvent(MemberPointEvent event) {
        if (binding == null) {
            return;
        }
        if (FlagCache.getInstance().hasTypeOne()) {
            binding.vipText.setText(getString(R.string.mine_vip_member_text));
        } else {
            binding.vipText.setText(getString(R.string.mine_vip_default_text));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the user power list on every resume, passing a null callback.
        IntegralTaskManager integralTaskManager = IntegralTaskManager.Companion.getInstance();
        integralTaskManager.loadUserPowerList(null);

        updateStatusBar(isNightMode());
        if (UserProvider.getInstance().isLogin())
            refreshMainTabState();
        // Points are refreshed on every resume; logged-out users get a placeholder instead of a
        // request.
        refreshUserPoints();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start refreshes the profile through onPageHide and, if a reload is pending, the
        // local history.
        onPageHide();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (binding == null) {
            return;
        }

        onEvent(null);
        // firstLoad is cleared before loading, so the local reload runs once per pending request.
        if (firstLoad) {
            firstLoad = false;
            loadLocalHistoryRecords();
        }
    }

    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
        updateStatusBar(isNightMode());
        applyPageBackground();
        // The VIP card background is applied only when the card is visible, and onEvent makes it
        // visible only for a logged-in user.
        if (binding.vipContainer.getVisibility() == View.VISIBLE){
            binding.vipContainer.setBackground(BackgroundDrawables.vipCardBackground());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgEvent(UnreadMsgEvent event) {
        refreshUnreadBadge();
    }

    /**
     * Returning false lets the host handle the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment receives MemberPointEvent and UnreadMsgEvent on the bus from this point
        // until onDestroy.
        EventBus.getDefault().register(this);
        // User info is refreshed from the server only for a logged-in user, with no callback.
        if (UserProvider.getInstance().isLogin())
            UserProvider.getInstance().updateUserInfo(null);
        MaxAdsManager.getInstance().loadOrShowMyPageScene(getActivity());
    }

    public void applyPageBackground() {
        if (binding == null) {
            return;
        }
        // Page background built from skin resources: a gradient switch, a base colour, a gradient
        // direction, and start and end colours.
        BackgroundDrawables.applyPageBackground(binding.contentLayout,
                R.id.skin_mine_page_bg_gradient_switch,
                R.color.skin_mine_page_bg_color,
                R.id.skin_mine_page_bg_gradient_direction,
                R.color.skin_mine_page_bg_gradient_start,
                R.color.skin_mine_page_bg_gradient_end);
        binding.redeemButton.setBackground(BackgroundDrawables.pointsButtonBackground());
    }

    /**
     * Any exception in the body is caught and ignored, so a failure leaves the views partly
     * updated and reports nothing.
     */
    @Override
    public void onEvent(final EventData event) {
        try {
            if (binding == null) {
                return;
            }
            if (event != null) {
                // Type 1 starts the remote-then-local history load. Type 6 loads local history now
                // if the page is visible, or sets firstLoad so that onPageHide reloads it later.
                if (event.type == 1) {
                    loadHistoryRecords();
                } else if (event.type == 6) {
                    if (isVisible()) {
                        firstLoad = false;
                        loadLocalHistoryRecords();
                    } else {
                        firstLoad = true;
                    }
                }
            }

            if (UserProvider.getInstance().isLogin()) {
                currentUser = UserProvider.getInstance().getUserInfo();
                // A logged-in user with no user object returns early, which also skips the
                // visibility updates and renderSignInState below.
                if (currentUser.getUser() == null) {
                    return;
                }

                if (currentUser.getUserDetail() != null) {
                    ImageLoader.loadAvatar(binding.thumbImage, currentUser.getUserDetail().getAvatar());
                }

                // The nickname is preferred; a null nickname falls back to the account name.
                String username = currentUser.getUser().getNickName();
                if (username != null) {
                    binding.nameText.setText(username);
                } else {
                    binding.nameText.setText(currentUser.getUser().getName());
                }
            } else {
                // Logged-out placeholders: a login-or-register title, a login hint in the id
                // field, and the app logo as the avatar.
                binding.nameText.setText(R.string.login_or_register);
                binding.idText.setText(R.string.login_tip);
                binding.thumbImage.setImageResource(R.mipmap.logo);
            }

            // The VIP card is shown and the id hint is hidden only when the user is logged in.
            binding.vipContainer.setVisibility(UserProvider.getInstance().isLogin() ? View.VISIBLE : View.GONE);
            binding.idText.setVisibility(UserProvider.getInstance().isLogin() ? View.GONE : View.VISIBLE);

            renderSignInState();
        } catch (Exception e) {

        }
    }

    private void renderSignInState() {
        // The button text is read before the binding check, but it is applied only when binding
        // exists.
        String need = SignInState.getVipButtonText();
        if (binding == null) {
            return;
        }
        // Once signed in today, the reward number is hidden and the label switches to the
        // signed-in text. Otherwise the reward shows with a plus sign, so a reward of 20 reads
        // "+20". Both branches set both texts to white.
        if (SignInState.isSignedToday()) {
            binding.signText.setText("" + SignInState.getSignReward());
            binding.signText.setVisibility(View.GONE);
            binding.signNameText.setText("已签到");
            binding.signNameText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            binding.signText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            binding.signText.setText("+" + SignInState.getSignReward());
            binding.signNameText.setText("签到领金币");
            binding.signText.setVisibility(View.VISIBLE);
            binding.signNameText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            binding.signText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }
        binding.vipButtonText.setText(need);
        // Balance text is the coin balance passed through TimeFormatter.formatCount.
        binding.balanceText.setText("" + TimeFormatter.formatCount(SignInState.getCoinBalance()));
        // Quotas are refreshed before they are read, so the counts below reflect the latest state.
        UsageQuota.refresh();
        int result = UsageQuota.getPlayCount();
        // A negative count means unlimited and shows the unlimited label; for example 5 shows
        // formatCount(5) followed by the times suffix.
        if (result < 0) {
            binding.playCountText.setText("不限");
        } else {
            binding.playCountText.setText(TimeFormatter.formatCount(result) + "次");
        }

        result = UsageQuota.getDownloadCount();
        if (result < 0) {
            binding.downloadCountText.setText("不限");
        } else {
            binding.downloadCountText.setText(TimeFormatter.formatCount(result) + "次");
        }

    }

    public void updateStatusBar(boolean f) {
        // f selects light status-bar text, and the bar colour comes from the skin's tab-bar page
        // background.
        super.setStatusBar(f, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_tabbar_page_bg_color));
    }

    private void refreshMainTabState() {
        // Does nothing when the host is not MainTabActivity.
        if (getActivity() instanceof MainTabActivity) {
            MainTabActivity activity = (MainTabActivity) getActivity();
            activity.refreshUserState();
        }
    }

    private void refreshUserPoints() {
        if (UserProvider.getInstance().isLogin()) {
            // The request runs asynchronously; the integral value is written only if the points
            // view still exists when the response arrives.
            AccountApiClient.getInstance().getUserTask(new SubscriberAdapter<UserTaskInfo>() {
                @Override
                public void onNext(UserTaskInfo userTaskInfo) {
                    super.onNext(userTaskInfo);
                    if (binding != null && binding.pointsText != null) {
                        binding.pointsText.setText(String.valueOf(userTaskInfo.getIntegral()));
                    }
                }
            });
        } else {
            // Logged-out users see "--" instead of a number.
            binding.pointsText.setText("--");
        }
    }
}
