/*
 * Keeps the Aria download engine's DownloadConfig in step with user preferences. init registers
 * for preference changes and replays every known key once, so stored values take effect at
 * startup. It also registers a connectivity receiver that can stop downloads when the device goes
 * offline. Each change then updates only the one matching config field.
 */
package com.galvivo.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.config.DownloadConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.plugin.provider.IAriaDownloadProvider;

import app.utils.AppContext;

public class AriaDownloadProvider implements IAriaDownloadProvider, SharedPreferences.OnSharedPreferenceChangeListener {

  private SharedPreferences mSharedPreferences;

  /**
   * The context argument is unused; the application context from AppContext supplies both the
   * preferences and the receiver registration.
   */
  @Override public void init(Context context) {
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    // Feeding each key through the change handler applies saved values without waiting for an
    // edit.
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_max_task_num));
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_thread_num));
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_retry_num));
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_connect_timeout));
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_retry_interval));
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_max_speed));
    onSharedPreferenceChanged(mSharedPreferences, AppContext.getString(R.string.pref_pause_when_offline));
    AppContext.getApplication()
        .registerReceiver(new ConnectionReceiver(), ConnectionReceiver.createConnectivityFilter());
  }

  /**
   * Each numeric key uses the current config value as its default, so a missing preference writes
   * back the same value. If no thread count is stored and the config holds 3, it stays 3. Keys
   * that match nothing are ignored.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    DownloadConfig downloadConfig =
        AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig();
    if (TextUtils.equals(key, AppContext.getString(R.string.pref_max_task_num))) {
      int maxTaskNum = sharedPreferences.getInt(key, downloadConfig.getMaxTaskNum());
      downloadConfig.setMaxTaskNum(maxTaskNum);
    } else if (TextUtils.equals(key, AppContext.getString(R.string.pref_thread_num))) {
      int threadNum = sharedPreferences.getInt(key, downloadConfig.getThreadNum());
      downloadConfig.setThreadNum(threadNum);
    } else if (TextUtils.equals(key, AppContext.getString(R.string.pref_retry_num))) {
      int reTryNum = sharedPreferences.getInt(key, downloadConfig.getReTryNum());
      downloadConfig.setReTryNum(reTryNum);
    } else if (TextUtils.equals(key, AppContext.getString(R.string.pref_connect_timeout))) {
      int connectTimeOut = sharedPreferences.getInt(key, downloadConfig.getConnectTimeOut());
      downloadConfig.setConnectTimeOut(connectTimeOut);
    } else if (TextUtils.equals(key, AppContext.getString(R.string.pref_retry_interval))) {
      int reTryInterval = sharedPreferences.getInt(key, downloadConfig.getReTryInterval());
      downloadConfig.setReTryInterval(reTryInterval);
    } else if (TextUtils.equals(key, AppContext.getString(R.string.pref_max_speed))) {
      int maxSpeed = sharedPreferences.getInt(key, downloadConfig.getMaxSpeed());
      downloadConfig.setMaxSpeed(maxSpeed);
    } else if (TextUtils.equals(key, AppContext.getString(R.string.pref_pause_when_offline))) {
      // The offline check runs immediately, so turning the option on while already offline stops
      // running tasks at once.
      ConnectionReceiver.stopTasksIfOffline();
    }
  }
}
