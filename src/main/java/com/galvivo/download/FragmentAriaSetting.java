/*
 * Settings screen for Aria downloads that seeds each number and text setting view with the current
 * DownloadConfig value as its default. Views are found through a per-fragment id cache that is
 * filled lazily and emptied in onDestroyView, so a recreated view hierarchy is searched again. It
 * also stores and returns the PagerTag it is given.
 */
package com.galvivo.download;

import android.view.View;

import com.arialyy.aria.core.config.DownloadConfig;
import com.galvivo.base.BaseFragment;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.FragmentOwner;
import com.galvivo.views.widgets.setting.SettingNumberView;
import com.galvivo.views.widgets.setting.SettingTextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FragmentAriaSetting extends BaseFragment implements FragmentOwner {

  @Override public void setPagerTag(@Nullable PagerTag tag) {
    this.pagerTag = tag;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_aria_setting;
  }

  /**
   * Reads the live DownloadConfig each time the views are built, and any setting view missing from
   * the layout is skipped.
   */
  @Override protected void initViews() {
    DownloadConfig config = AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig();
    SettingNumberView maxTaskView = (SettingNumberView) findCachedView(R.id.setting_max_task_num);
    if (maxTaskView != null) {
      maxTaskView.setDefaultValue(config.getMaxTaskNum());
    }

    SettingNumberView threadView = (SettingNumberView) findCachedView(R.id.setting_thread_num);
    if (threadView != null) {
      threadView.setDefaultValue(config.getThreadNum());
    }

    SettingNumberView reTryNumView = (SettingNumberView) findCachedView(R.id.setting_retry_num);
    if (reTryNumView != null) {
      reTryNumView.setDefaultValue(config.getReTryNum());
    }

    SettingTextView connectTimeOutView = (SettingTextView) findCachedView(R.id.setting_connect_timeout);
    if (connectTimeOutView != null) {
      connectTimeOutView.setDefaultValue(config.getConnectTimeOut());
    }

    SettingTextView reTryIntervalView = (SettingTextView) findCachedView(R.id.setting_retry_interval);
    if (reTryIntervalView != null) {
      reTryIntervalView.setDefaultValue(config.getReTryInterval());
    }

    SettingTextView speedView = (SettingTextView) findCachedView(R.id.setting_max_speed);
    if (speedView != null) {
      speedView.setDefaultValue(config.getMaxSpeed());
    }
  }


  /**
   * Maps view ids to views found in the current hierarchy; LinkedHashMap keeps insertion order.
   */
  @NotNull public Map<Integer, View> viewCache = new LinkedHashMap<>();

  public void clearViewCache() {
    viewCache.clear();
  }

  /**
   * Returns null without caching when there is no root view or the id is absent, so a later call
   * tries the lookup again.
   */
  @Nullable public View findCachedView(int id) {
    Map<Integer, View> cache = viewCache;
    View view = cache.get(id);

    if (view == null) {
      View view2 = getView();
      view = view2 != null ? view2.findViewById(id) : null;
      if (view != null) {
        cache.put(id, view);
      }
    }

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cleared after the superclass call so views from the destroyed hierarchy are never returned
    // when the fragment's view is recreated.
    clearViewCache();
  }

  @Nullable private PagerTag pagerTag;


  @Override @Nullable public PagerTag getPagerTag() {
    return pagerTag;
  }
}
