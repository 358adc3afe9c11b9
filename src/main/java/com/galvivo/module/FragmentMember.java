package com.galvivo.module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.utils.DrawableLoader;

import qrcode.QrCodeEncoder;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.TaskItemCardImpl;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.request.net.data.VipLevel;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

import app.utils.ConfigManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import app.utils.AppContext;
import app.image.ImageLoader;
import com.galvivo.user.LevelUtils;

import app.utils.HashUtils;

import app.cards.TabHelper;

import app.util.DimenUtils;

import thread.util.BackgroundExecutor;

/**
 * 会员详情
 */
public class FragmentMember extends BaseFragment implements View.OnClickListener {

    /**
     * Shows invite details, VIP levels and a QR code of the share link; the QR image is cached on
     * disk.
     */
    private ViewHolder views;
    private MemberHandler handler;
    private UserModel user;
    private String avatarPath = null;

    /**
     * Runs on a background thread. It encodes a 100dp square QR code of the share link and saves
     * it, then signals the handler so the image is loaded on the handler's thread.
     */
    private void saveQrCodeImage() {
        String link = DramaUtils.buildShareUrl(-1);
        int i = 2 << 0;
        Bitmap bitmapImage = QrCodeEncoder.encodeQrCode(link, 0, 0xFFFCAA01,
                100 * density, 100 * density);
        DrawableLoader.saveBitmap(bitmapImage, HashUtils.hash(link) + ".jpg");
        Message message = new Message();
        message.what = -1;
        handler.sendMessage(message);
    }

    private void ensureQrCodeImage() {
        String link = DramaUtils.buildShareUrl(-1);
        // The file name is the hash of the share link, so it must match the name saveBitmap
        // writes. A changed link gets a new file, and an unchanged one reuses the cached image.
        avatarPath = DrawableLoader.getImageDir() + "/" + HashUtils.hash(link) + ".jpg";
        File file = new File(avatarPath);
        // An existing file is shown directly without encoding again.
        if (file.exists()) {
            Message message = new Message();
            message.what = -1;
            handler.sendMessage(message);
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> saveQrCodeImage());
    }

    private void handleMessage(Message message) {

        // what -1 means the QR image file is ready at avatarPath.
        if (message.what == -1) {
            ImageLoader.loadFile(views.qrCodeView, avatarPath);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages never keep the fragment alive.
     * Messages arriving after the fragment is collected are dropped.
     */
    public static class MemberHandler extends Handler {

        public WeakReference<FragmentMember> memberRef;

        public MemberHandler(FragmentMember fragment) {
            memberRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (memberRef != null && memberRef.get() != null) {
                memberRef.get().handleMessage(msg);
            }
        }

    }

    static class ViewHolder {

        ImageView  qrCodeView;
        TextView   inviteTitleView;
        TextView   inviteCodeView;
        TextView   levelView;
        Button     detailButton;
        CardView   inviteCard;
        TextView   linkTitleView;
        TextView   linkMessageView;
        TextView   linkView;
        CardView   linkCard;
        LinearLayout contentLayout;
        Button     submitButton;
        TextView   titleView;

        ViewHolder(View view) {
            qrCodeView = (ImageView) view.findViewById(R.id.iv_qrcode);
            inviteTitleView = (TextView) view.findViewById(R.id.tv_invite_title);
            inviteCodeView= (TextView) view.findViewById(R.id.tv_invite_code);
            levelView = (TextView) view.findViewById(R.id.tv_level);
            detailButton = (Button) view.findViewById(R.id.btn_detail);
            inviteCard = (CardView) view.findViewById(R.id.layout_invite_item);
            linkTitleView = (TextView) view.findViewById(R.id.tv_link_title);
            linkMessageView = (TextView) view.findViewById(R.id.tv_link_msg);
            linkView = (TextView) view.findViewById(R.id.tv_link);
            linkCard = (CardView) view.findViewById(R.id.layout_link_item);
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            submitButton = (Button) view.findViewById(R.id.btn_submit);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected void initViews() {
        views = new ViewHolder(getView());
        // Created here, so messages are delivered to the thread running initViews.
        handler = new MemberHandler(this);
        views.submitButton.setOnClickListener(this);
        views.detailButton.setOnClickListener(this);
        views.linkCard.setOnClickListener(this);
        views.linkView.setText(DramaUtils.buildShareUrl(-1));

        // Levels come from the "config.user.levels" config, falling back to AppConfig defaults.
        List<VipLevel> levels = ConfigManager.getInstance().getList("config.user.levels",
                VipLevel.class, AppConfig.getVipLevels());
        views.contentLayout.removeAllViews();
        for (int i = 0; i < levels.size(); i++) {

            // Levels with a negative role type are never listed.
            if (levels.get(i).getRoleType() < 0) {
                continue;
            }

            TaskItemCardImpl card = new TaskItemCardImpl(getContext());
            views.contentLayout.addView(card);
            card.bindData(new CardItem(levels.get(i)));
        }

        user = UserProvider.getInstance().getUserInfo();
        // Without a logged-in user with details, the invite code, level name and QR code are left
        // unset.
        if (user == null || user.getUserDetail() == null) {
            return;
        }

        views.inviteCodeView.setText(user.getUserDetail().getInviteCode());

        String name = LevelUtils.getLevelName();
        if (!TextUtils.isEmpty(name)) {
            views.levelView.setText(name);
        }

        ensureQrCodeImage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {

        }
        if (v.getId() == R.id.btn_detail) {
            ActivityInviteDetail.start(getActivity());
        }

        if (v.getId() == R.id.btn_submit) {

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // views comes from initViews, which must already have run; the title is shown only when
        // hosted as a main tab.
        if (getActivity() instanceof MainTabActivity) {
            views.titleView.setVisibility(View.VISIBLE);
        }

        // Top and bottom padding keep the content clear of the status bar and the bottom tab bar.
        view.setPadding(0, DimenUtils.getStatusBarHeight(AppContext.getContext()), 0,
                TabHelper.getBottomBarHeight(getActivity()));

    }
}
