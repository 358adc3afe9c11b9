/*
 * Player overlay card that holds tip texts, a share button, a VIP area, a back icon and a drawer,
 * with no per-item data to bind. Opening and closing the drawer is driven by Messages:
 * PlayerTipsHandler forwards each message to the card's handleMessage, where what -1 opens the
 * drawer and -2 closes it. Clicks go through onClick, which starts FragmentTaskCenter for share
 * and, for back, leaves landscape before leaving the screen. handler and views are created in
 * initView, so the drawer and back-button methods depend on it having run.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.lang.ref.WeakReference;

public class PlayerTipsCardImpl extends AbsCardItemView implements View.OnClickListener {
    private PlayerTipsHandler handler;
    private PlayerTipsViews views;

    public PlayerTipsCardImpl(Context context) {
        super(context);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_card_impl;
    }

    /**
     * Runs on the handler's Looper thread, and any what other than -1 or -2 is ignored. It touches
     * views.drawer, so initView must have run.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                views.drawer.open(null);
                break;
            case -2:
                views.drawer.close(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View root) {
        // Built through Handler's no-argument constructor on the thread running initView, so it is
        // bound to that thread's Looper.
        handler = new PlayerTipsHandler(this);
        views = new PlayerTipsViews(root);
        views.backButton.setOnClickListener(this);
        views.shareButton.setOnClickListener(this);
        views.vipLayout.setOnClickListener(this);
        views.drawer.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            FragmentTaskCenter.start(getContext());
        }
        // Back only acts when the context is an Activity; otherwise the tap is ignored.
        if (v.getId() == R.id.iv_back && getContext() instanceof Activity) {
            Activity ac = (Activity) getContext();
            // Only the exact SCREEN_ORIENTATION_LANDSCAPE request counts. In that case back
            // switches to portrait and stays on the screen. A second back then finds portrait and
            // calls onBackPressed.
            if (ac.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ac.onBackPressed();
            }
        }
    }

    /**
     * Shows the back icon or removes it completely; GONE also gives up its layout space. Needs
     * initView to have run.
     */
    public void setBackButtonVisibly(boolean visibly) {
        views.backButton.setVisibility(visibly ? View.VISIBLE : View.GONE);
    }

    static class PlayerTipsViews {
        TextView vipTips;
        DrawerView drawer;
        TextView tipsMsg1, tipsMsg2, tipsMsg3;
        Button shareButton;
        RelativeLayout vipLayout;
        ImageView backButton;

        PlayerTipsViews(View root) {
            vipTips = root.findViewById(R.id.tv_vip_tips);
            drawer = root.findViewById(R.id.drawer_tips_view);
            tipsMsg1 = root.findViewById(R.id.tv_tips_msg_1);
            tipsMsg2 = root.findViewById(R.id.tv_tips_msg_2);
            tipsMsg3 = root.findViewById(R.id.tv_tips_msg_3);
            shareButton = root.findViewById(R.id.btn_share);
            vipLayout = root.findViewById(R.id.layout_vips);
            backButton = root.findViewById(R.id.iv_back);
        }
    }

    public static class PlayerTipsHandler extends Handler {
        /**
         * Weak reference, so a message still in the queue does not keep the card reachable.
         */
        WeakReference<PlayerTipsCardImpl> card;

        public PlayerTipsHandler(PlayerTipsCardImpl card) {
            this.card = new WeakReference<>(card);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the card has been collected fall through without effect.
            if (card != null && card.get() != null) {
                PlayerTipsCardImpl cardImpl = card.get();
                cardImpl.handleMessage(msg);
            }
        }
    }
}
