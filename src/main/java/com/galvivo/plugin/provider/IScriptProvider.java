/*
 * Declares a script runner that takes content plus a Boolean isFile flag, and an update taking an
 * AppListItem, an interface that declares no members.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


public interface IScriptProvider extends BaseProvider {


  @Override
  void init(Context context);

  void executeScript(String content, Boolean isFile);

  void updateAppList(AppListItem item);

  interface AppListItem {


  }
}
