/*
 * Base fragment that inflates getLayoutId() and turns hidden and visibility-hint changes into
 * onPageLoaded and onPageHide calls. onCreateView computes density and keeps rootView.
 * onViewCreated may add the status bar height to a view, then calls initViews, registers for skin
 * changes and fires onPageLoaded if the page is showing. onHiddenChanged and setUserVisibleHint
 * forward changes only once rootView exists. It also colours the status bar and builds a cache
 * header for requests.
 */
package com.galvivo.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvivo.request.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import app.utils.ConfigManager;
import skin.SkinManager;
import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

/** Fragment skeleton: inflates getLayoutId(), then initViews(); page shown/hidden callbacks; status bar. */
public abstract class BaseFragment extends Fragment implements SkinObserver {

    protected int density = 1;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // At least 1, rounded from the screen density.
        density = Math.max(1, Math.round(inflater.getContext().getResources().getDisplayMetrics().density));
        // Not attached here, because the FragmentManager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjusted before initViews, so subclasses see the final padding or margin.
        if (needStatusBarMargin()) {
            applyStatusBarMargin();
        }
        initViews();
        SkinManager.getInstance().registerObserver(this);
        // Fires only when the fragment is not hidden and its visibility hint is true, the hint's
        // default.
        if (!isHidden() && getUserVisibleHint()) {
            onPageLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment from SkinCompatManager's observers when its view goes;
        // onViewCreated registers again for each new view.
        SkinCompatManager.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Changes before the view exists are ignored; onViewCreated checks the state itself.
        if (rootView == null) {
            return;
        }
        if (hidden) {
            onPageHide();
        } else {
            onPageLoaded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new hint, so setting the same value again fires
        // nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!changed || rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            onPageLoaded();
        } else {
            onPageHide();
        }
    }

    public void onPageLoaded() {
    }

    public void onPageHide() {
    }

    public boolean onBackPressed() {
        return false;
    }

    protected boolean needStatusBarMargin() {
        return false;
    }

    protected int getStatusBarViewId() {
        return 0;
    }

    private void applyStatusBarMargin() {
        int id = getStatusBarViewId();
        // An id of 0 selects the root view itself.
        View target = id != 0 ? rootView.findViewById(id) : rootView;
        if (target == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Another view with margin params gets a larger top margin; the root, or a view without
        // margin params, gets more top padding. For a 24dp status bar at density 3, 72px is added.
        if (target != rootView && params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += statusBarHeight;
            target.setLayoutParams(params);
        } else {
            target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + statusBarHeight,
                    target.getPaddingRight(), target.getPaddingBottom());
        }
    }

    private int getStatusBarHeight() {
        // Looks up the platform's dimension by name; if it is not found the height is 0 and
        // nothing moves.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Colours the status bar; lightFont asks for light icons on a dark bar. */
    protected void setStatusBar(boolean lightFont, int color) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The colour is set only on API 21 and up; the icon appearance below is set on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        // Light-bar appearance means dark icons, so lightFont true asks for a non-light bar.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!lightFont);
    }

    public void onSkinChanged() {
    }

    @Override
    public void updateSkin(SkinObservable observable, Object arg) {
        onSkinChanged();
    }

    public View getRootView() {
        return rootView;
    }

    /** Headers the page's requests carry: how long the HTTP cache may keep the answer. */
    public Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A new map is built on each call. The max-age comes from "config.api.cache.time", with
        // AppConfig.bufferSize as the default; a value of 60 gives "max-age=60".
        headers.put("Cache-Control", "max-age=" + ConfigManager.getInstance().getValue("config.api.cache.time", AppConfig.bufferSize));
        return headers;
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }
}
