/*
 * Binds the danmu switch and the input entry inside a BaseLayout whose layout supplies both views.
 * The switch state is read from and written to the IDanmuManagerProvider found through
 * ServiceLocator, and defaults to on when no provider is registered. A switch change updates the
 * provider at once, but the bar's look is applied in a posted runnable, with at most one pending
 * at a time. release cancels that runnable and detaches the listeners. Taps on the input post a
 * ShowDanmuInputEvent only while the switch is on.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.ServiceLocator;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

import app.events.ShowDanmuInputEvent;
import app.util.KeyboardUtils;
import app.utils.AppContext;
import skin.SkinManager;

import com.galvivo.base.BaseLayout;

/** The danmu bar of the player controller: an on/off switch and the entry to the danmu input. */
public class DanmuCommentView extends BaseLayout implements View.OnClickListener {
    private SwitchImageView switchView;
    private TextView inputView;
    /**
     * The update waiting in the message queue, or null. It is cleared whenever applyDanmuState
     * runs and on release.
     */
    private DanmuCommentRunnable pendingState;

    public DanmuCommentView(Context context) {
        super(context);
    }

    public DanmuCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_danmu_comment_view;
    }

    @Override
    protected void initViews(View root) {
        switchView = root.findViewById(R.id.danmu_switch);
        inputView = root.findViewById(R.id.tv_danmu_input);
        switchView.setDrawableChecked(R.drawable.ic_danmu_on);
        switchView.setDrawableUnchecked(R.drawable.ic_danmu_off);
        IDanmuManagerProvider provider = getProvider();
        // A missing provider counts as on.
        boolean on = provider == null || provider.getSwitch();
        switchView.setSwitchStatus(on);
        switchView.setOnSwitcherListener(new DanmuSwitchListener(this));
        inputView.setOnClickListener(this);
        // The starting state is applied straight away rather than posted.
        applyDanmuState(this, on);
        refreshSkin();
    }

    private static IDanmuManagerProvider getProvider() {
        return (IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class);
    }

    @Override
    public void onClick(View v) {
        // Nothing is posted while danmu is switched off.
        if (v == inputView && switchView.getSwitchStatus()) {
            EventBus.getDefault().post(new ShowDanmuInputEvent());
        }
    }

    /** Turns the danmu display on or off and updates the bar once the change is laid out. */
    public static void onDanmuSwitchChanged(DanmuCommentView view, boolean isOn) {
        IDanmuManagerProvider provider = getProvider();
        if (provider != null) {
            provider.setSwitch(isOn);
        }
        // Rapid toggles cancel the update posted before, so only the latest state is applied.
        if (view.pendingState != null) {
            view.removeCallbacks(view.pendingState);
        }
        view.pendingState = new DanmuCommentRunnable(view, isOn);
        view.post(view.pendingState);
    }

    public static void applyDanmuState(DanmuCommentView view, boolean show) {
        // Clearing this marks any posted work as done. If initViews has not yet bound the views,
        // nothing else changes.
        view.pendingState = null;
        if (view.switchView == null) {
            return;
        }
        view.switchView.setSwitchStatus(show);
        // While danmu is off the input is disabled and shows the closed hint; while on it shows
        // the input hint.
        view.inputView.setEnabled(show);
        view.inputView.setText(show ? R.string.danmu_input_hint : R.string.danmu_closed_hint);
    }

    public void refreshSkin() {
        if (inputView != null) {
            // The colour is read from the current skin each time this runs.
            inputView.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color));
        }
    }

    public void hideInput() {
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Cancels any queued update so it cannot run on a discarded view, and unhooks both listeners.
     */
    public void release() {
        if (pendingState != null) {
            removeCallbacks(pendingState);
            pendingState = null;
        }
        if (switchView != null) {
            switchView.setOnSwitcherListener(null);
        }
        if (inputView != null) {
            inputView.setOnClickListener(null);
        }
    }
}
