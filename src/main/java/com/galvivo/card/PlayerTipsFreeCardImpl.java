/*
 * Free-viewing tips card for the player that shows a share area, an ad view and a close icon, and
 * reports dismissal through EventBus. initView looks up the views, makes the card the click
 * listener for share, close and the ad view's proxy clicks, and asks the shared AdManager to
 * refresh. Data arrives through onDataChanged rather than bindData, which is empty: the drama is
 * stored and the card's inner root layout is hidden. Every click except share posts
 * MovieFreeEvent(3).
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adv.views.AdvPlayTipView;
import com.galvivo.request.net.data.AdManager;
import com.galvivo.request.net.data.DramaBean;

import org.greenrobot.eventbus.EventBus;

import app.events.MovieFreeEvent;

public class PlayerTipsFreeCardImpl extends AbsCardItemView implements View.OnClickListener {
    private PlayerTipsFreeViews views;
    private DramaBean drama;
    private AdManager adManager;

    public PlayerTipsFreeCardImpl(Context context) {
        super(context);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_free_card_impl;
    }

    @Override
    protected void initView(View root) {
        views = new PlayerTipsFreeViews(root);
        views.shareButton.setOnClickListener(this);
        views.closeButton.setOnClickListener(this);
        views.adView.setOnProxyClickListener(this);
        // If AdManager.getInstance returns null, the refresh is skipped and the field stays null.
        adManager = AdManager.getInstance();
        if (adManager != null) {
            adManager.refresh();
        }
        views.closeButton.setVisibility(VISIBLE);
    }

    @Override
    public void onDataChanged(int status, Object data) {
        super.onDataChanged(status, data);
        // Unchecked cast: data must be a DramaBean or null, otherwise ClassCastException is
        // thrown.
        drama = (DramaBean) data;
        // Hides the inner layout_root frame, not the card itself, on every data change.
        views.root.setVisibility(GONE);
    }

    @Override
    public void bindData(CardItem item) {

    }

    @Override
    public void onClick(View v) {
        // Share clicks fall through with no action. The close icon and the ad proxy click both
        // post MovieFreeEvent(3).
        if (v.getId() != R.id.btn_share) {
            if (v.getId() == R.id.iv_close) {
                EventBus.getDefault().post(new MovieFreeEvent(3));
            } else {
                EventBus.getDefault().post(new MovieFreeEvent(3));
            }
        }
    }

    static class PlayerTipsFreeViews {
        TextView msgText;
        Button shareButton;
        AdvPlayTipView adView;
        LinearLayout shareLayout;
        FrameLayout advLayout;
        ImageView closeButton;
        FrameLayout root;

        PlayerTipsFreeViews(View root) {
            msgText = root.findViewById(R.id.tv_tips_msg_1);
            shareButton = root.findViewById(R.id.btn_share);
            shareLayout = root.findViewById(R.id.layout_share);
            adView = root.findViewById(R.id.adv_view);
            advLayout = root.findViewById(R.id.layout_adv);
            closeButton = root.findViewById(R.id.iv_close);
            this.root = root.findViewById(R.id.layout_root);
        }
    }
}
