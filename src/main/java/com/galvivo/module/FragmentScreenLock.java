/*
 * Binds the lock screen's time, date, battery and bottom views, refreshing the clock every ten
 * seconds while resumed and reacting to BatteryState events from EventBus. Battery updates rebind
 * the battery view; unlock or close events finish the hosting activity and notify the bottom view.
 */
package com.galvivo.module;

import android.os.Handler;
import android.os.Looper;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.third.screen_lock.BatteryState;
import com.galvivo.third.screen_lock.BatteryStateGroup;
import com.galvivo.third.screen_lock.views.ScreenLockBottomView;
import com.galvivo.third.screen_lock.views.ScreenLockItemBatteryView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The lock screen page: clock, date and battery over the wallpaper; slide up or a shortcut closes it. */
public class FragmentScreenLock extends BaseFragment implements Runnable {
    private static final long CLOCK_TICK_MS = 10_000L;

    /**
     * A main-looper handler for the run() loop. This same Runnable is posted and removed, so only
     * its own callbacks are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScreenLockItemTimeView timeView;
    private ScreenLockItemDateView dateView;
    private ScreenLockItemBatteryView batteryView;
    private ScreenLockBottomView bottomView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen_lock;
    }

    @Override
    protected void initViews() {
        timeView = getRootView().findViewById(R.id.screen_lock_time);
        dateView = getRootView().findViewById(R.id.screen_lock_date);
        batteryView = getRootView().findViewById(R.id.screen_lock_battery);
        bottomView = getRootView().findViewById(R.id.screen_lock_bottom);
        bottomView.setScreenFragment(this);
        // init runs before the shared batteryState is read. That state may still be null, in which
        // case the battery view stays unbound until an ACTION_UPDATE event arrives.
        BatteryStateGroup.init();
        if (BatteryStateGroup.batteryState != null) {
            batteryView.bindData(BatteryStateGroup.batteryState);
        }
        // The check avoids registering twice if the views are built again for the same fragment
        // instance; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes at once instead of waiting ten seconds; from then on, run keeps reposting
        // itself.
        run();
    }

    @Override
    public void onPause() {
        // Stops the loop while paused, so the clock is not redrawn off screen.
        handler.removeCallbacks(this);
        super.onPause();
    }

    @Override
    public void run() {
        timeView.refreshTime();
        dateView.refreshText();
        // With 10 000 ms between refreshes, the time shown can lag by up to ten seconds.
        handler.postDelayed(this, CLOCK_TICK_MS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryState(BatteryState state) {
        if (state.action == BatteryState.ACTION_UPDATE) {
            batteryView.bindData(state);
        } else if (state.action == BatteryState.ACTION_UNLOCK || state.action == BatteryState.ACTION_CLOSE) {
            // getActivity is null once the fragment is detached, hence the check; the bottom view
            // is told either way.
            if (getActivity() != null) {
                getActivity().finish();
            }
            bottomView.onActivityFinished();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
