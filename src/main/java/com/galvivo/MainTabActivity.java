/*
 * Hosts the main screen: a bottom bar of tab buttons, and one fragment per tab in a shared
 * container. initPage builds the bar, restores or picks the starting tab, loads the user's unread
 * messages and checks for an app update. selectTab adds a tab's fragment the first time it is
 * used, and afterwards shows and hides existing fragments so their state survives switching. The
 * chosen tab id is saved with the instance state. A DataState event on the EventBus can also
 * switch tabs, and back presses go to the current fragment first.
 */
package com.galvivo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cards.TabHelper;
import app.events.DataState;
import app.events.UnreadMsgEvent;
import app.net.ApiServices;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.utils.AppInfo;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.BirdUpdateDialog;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.request.net.data.UnreadMsgInfo;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.TabButtonLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The launcher: the tab fragments over a bottom tab bar built from the home-tab config. */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle key that keeps the selected tab id across activity recreation.
     */
    private static final String STATE_TAB = "main_tab";

    private LinearLayout tabBar;
    /**
     * Tag of both the selected button and its fragment; null until the first tab is shown.
     */
    private String currentTabId;
    private boolean tabLocked;
    /**
     * The last fetched unread messages; null when logged out or not yet loaded.
     */
    private UnreadMsgInfo unreadMsgInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.main_tab_activity;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        tabBar = findViewById(R.id.main_tab_bar);
        TabHelper.buildTabs(tabBar);
        // Each button's tag is its tab id, which onClick passes to selectTab.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setOnClickListener(this);
        }
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        String tabId = savedInstanceState == null ? null : savedInstanceState.getString(STATE_TAB);
        // A saved id wins over the configured default; selectTab ignores an id that has no
        // matching button.
        selectTab(TextUtils.isEmpty(tabId) ? TabHelper.getDefaultTabId() : tabId);
        refreshUserState();
        ApiServices.getAppService().getVersionInfo(AppInfo.getVersionCode(this)).compose(RxSchedulers.applyDataSchedulers())
                .subscribe(new BaseSubscriber<VersionInfoResp>(this) {
                    @Override
                    public void onSuccess(VersionInfoResp info) {
                        BirdUpdateDialog.start(MainTabActivity.this, 4, info);
                    }
                });
    }

    /** Shows the tab's fragment (created on first use) and hides the current one. */
    public void selectTab(String tabId) {
        View button = tabBar.findViewWithTag(tabId);
        // Ignores unknown ids and the tab already shown, so a repeated click never re-runs the
        // transaction.
        if (!(button instanceof TabButtonLayout) || TextUtils.equals(tabId, currentTabId)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are tagged with their tab id, so a fragment already added, including one
        // restored after recreation, is reused.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabId);
        if (fragment == null) {
            TabButtonLayout tab = (TabButtonLayout) button;
            fragment = TabHelper.createFragment(tabId, tab.getPluginName(), tab.getPluginViewClassName());
            if (fragment == null) {
                // If no fragment can be made for the tab, nothing changes and the previous tab
                // stays selected.
                return;
            }
            transaction.add(R.id.main_tab_container, fragment, tabId);
        } else {
            transaction.show(fragment);
        }
        Fragment current = getCurrentFragment();
        if (current != null) {
            transaction.hide(current);
        }
        // Commits synchronously so that the next lookup by tag finds the fragment at once; the
        // commit is allowed even after the state has been saved, in which case it can be lost on
        // recreation.
        transaction.commitNowAllowingStateLoss();
        // Set only after the commit, so getCurrentFragment above still returned the previous tab's
        // fragment.
        currentTabId = tabId;
        // Checks the chosen button and unchecks every other button.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View child = tabBar.getChildAt(i);
            if (child instanceof TabButtonLayout) {
                ((TabButtonLayout) child).setChecked(tabId.equals(child.getTag()));
            }
        }
    }

    private Fragment getCurrentFragment() {
        return currentTabId == null ? null : getSupportFragmentManager().findFragmentByTag(currentTabId);
    }

    @Override
    public void onClick(View view) {
        // Only tab buttons carry string tags; while the bar is locked, every click is dropped.
        if (!tabLocked && view.getTag() instanceof String) {
            selectTab((String) view.getTag());
        }
    }

    /** While an ad is showing, tab clicks are ignored. */
    public void setTabLocked(boolean locked) {
        tabLocked = locked;
    }

    public UnreadMsgInfo getUnreadMsgInfo() {
        return unreadMsgInfo;
    }

    /** Fetches the unread messages of the logged-in user and tells the tabs. */
    public void refreshUserState() {
        if (!UserProvider.getInstance().isLogin()) {
            unreadMsgInfo = null;
            // The event is posted after the info is cleared, the same way as after a successful
            // fetch.
            EventBus.getDefault().post(new UnreadMsgEvent());
            return;
        }
        AccountApiClient.getInstance().getUnreadMessages(new SubscriberAdapter<UnreadMsgInfo>() {
            @Override
            public void onNext(UnreadMsgInfo info) {
                // Stored before the event is posted, so a listener that calls getUnreadMsgInfo
                // sees the new value.
                unreadMsgInfo = info;
                EventBus.getDefault().post(new UnreadMsgEvent());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataState(DataState state) {
        // The event's key is used as a tab id; an empty key is ignored.
        if (!TextUtils.isEmpty(state.key)) {
            selectTab(state.key);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // The current fragment may consume the back press first; otherwise the activity handles
        // it.
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initPage when the activity is recreated.
        outState.putString(STATE_TAB, currentTabId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
