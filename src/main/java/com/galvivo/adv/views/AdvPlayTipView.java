/*
 * Frame with one ImageView filling it, hidden until the controller calls setVisible(true). It
 * shows the image of the ad the FreePlayerAdController binds. The first attach initialises the
 * controller with this view, registers it under the enclosing activity if one is found, and loads.
 * Later attaches only restart refresh, and every detach stops it.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.model.AdvGroup;
import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

import app.image.ImageLoader;
import mirevel.AdvEventListener;
import mirevel.FreePlayerAdController;

/**
 * The self-hosted ad in the player's free-time tip (config "config.ad.player.free", position 0). A click opens the
 * ad and is passed on to the proxy click listener.
 */
public class AdvPlayTipView extends FrameLayout implements AdvEventListener {

    private final FreePlayerAdController controller = new FreePlayerAdController();
    private ImageView imageView;
    private AdvItemModel item;
    private View.OnClickListener proxyClickListener;
    /**
     * Guards the one-time init and load, so reattaching this view resumes refresh instead of
     * loading again.
     */
    private boolean loaded;

    public AdvPlayTipView(Context context) {
        super(context);
        init();
    }

    public AdvPlayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvPlayTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until the controller makes it visible.
        setVisibility(GONE);
        // The click is reported only when an ad has been bound; the proxy listener is called in
        // both cases.
        setOnClickListener(v -> {
            if (item != null) {
                controller.reportAdClick(item);
            }
            if (proxyClickListener != null) {
                proxyClickListener.onClick(v);
            }
        });
    }

    public void setOnProxyClickListener(View.OnClickListener listener) {
        this.proxyClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            controller.init(getContext(), this);
            Activity activity = findActivity(getContext());
            // Without an enclosing activity the controller is not registered, so only a detach
            // stops its refresh.
            if (activity != null) {
                AdvManager.getInstance().add(activity, controller);
            }
            controller.load();
        } else {
            controller.startRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Refresh stops on every detach and restarts on the next attach.
        controller.stopRefresh();
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdGroups(List<AdvGroup> groups) {
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the view takes no space without an ad.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void bindAd(int index, AdvItemModel item) {
        this.item = item;
        ImageLoader.load(imageView, item.getImageUrl());
    }

    @Override
    public int getAdvPosition() {
        // Fixed at position 0.
        return 0;
    }

    private static Activity findActivity(Context context) {
        // Unwraps the ContextWrapper chain, for example a ContextThemeWrapper around an activity.
        // It returns null when the chain ends without an activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
