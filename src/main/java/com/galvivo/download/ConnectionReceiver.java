/*
 * Listens for connectivity broadcasts and, when the pause-when-offline preference is on and no
 * network is available, stops every task on each download receiver Aria has registered.
 */
package com.galvivo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.galvivo.downloader.R;

import java.util.Map;

import app.utils.AppContext;

import app.net.NetworkUtils;

public class ConnectionReceiver extends BroadcastReceiver {

  /**
   * Matches only the CONNECTIVITY_ACTION broadcast.
   */
  public static IntentFilter createConnectivityFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    return filter;
  }

  /**
   * Reads the preference first, defaulting to false, so with the option off the network is never
   * checked.
   */
  public static void stopTasksIfOffline() {
    boolean appPauseDownloadsWhenOffline =
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
            .getBoolean(AppContext.getString(R.string.pref_pause_when_offline), false);

    if (!appPauseDownloadsWhenOffline) {
      return;
    }

    boolean isConnected = NetworkUtils.isNetworkAvailable(AppContext.getContext());
    if (!isConnected) {
      // Only DownloadReceiver entries are stopped; other kinds of receiver in the map are left
      // running.
      final Map<String, AbsReceiver> receiverMap = Aria.get(AppContext.getContext()).getReceiver();
      for (Map.Entry<String, AbsReceiver> entry : receiverMap.entrySet()) {
        AbsReceiver receiver = entry.getValue();
        if (receiver instanceof DownloadReceiver) {
          ((DownloadReceiver) receiver).stopAllTask();
        }
      }
    }
  }

  @Override public void onReceive(Context ctx, Intent intent) {
    String action = intent.getAction();
    // The action is compared again because the receiver may receive intents other than the one in
    // its filter.
    if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      stopTasksIfOffline();
    }
  }
}
