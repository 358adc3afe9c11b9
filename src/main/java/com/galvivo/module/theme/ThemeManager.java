/*
 * Singleton that tracks the selected theme in memory and applies skins through SkinManager,
 * persisting the chosen name in KeyValueStore under KEY_CURRENT_THEME_NAME. applyCurrentTheme
 * reapplies the persisted name, falling back to "default". switchTheme records the new theme at
 * once, then on a background thread downloads the skin file from the theme URL if it is missing,
 * before setting the skin and saving the name.
 */
package com.galvivo.module.theme;

import android.app.Activity;
import android.content.Context;

import com.galvivo.request.net.data.ThemeInfo;
import com.galvivo.views.widgets.ToastUtils;

import app.utils.AppContext;

import skin.SkinManager;

import app.utils.StorageUtils;

import app.store.KeyValueStore;

import com.galvivo.download.Downloader;

import thread.util.BackgroundExecutor;

public class ThemeManager {
    private static ThemeManager instance;
    private ThemeInfo currentTheme;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        ThemeManager themeManager;
        synchronized (ThemeManager.class) {
            if (instance == null) {
                instance = new ThemeManager();
            }
            themeManager = instance;
        }
        return themeManager;
    }

    public boolean isCurrentTheme(ThemeInfo themeInfo) {
        ThemeInfo current = this.currentTheme;
        // With no theme chosen in this process, only a theme named "default" counts as current;
        // otherwise the names are compared.
        return current == null ? themeInfo.getName().equals("default") : current.getName().equals(themeInfo.getName());
    }

    public void applyCurrentTheme(Context context) {
        SkinManager.getInstance().setSkin(context, KeyValueStore.getInstance().getString("KEY_CURRENT_THEME_NAME", "default"));
    }

    public void switchTheme(final Context context, final ThemeInfo themeInfo, int i) {
        final ThemeInfo current = this.currentTheme;
        // A null current theme, or one not equal to the requested theme, starts a switch; choosing
        // the same theme again does nothing.
        if (current == null || !current.equals(themeInfo)) {
            // Set before the background work so isCurrentTheme reflects the choice immediately;
            // the failure path below restores the previous value.
            this.currentTheme = themeInfo;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String themeName = themeInfo.getName();
                    String skinPath = SkinManager.getInstance().getSkinPath(context, themeName);
                    boolean exists = StorageUtils.exists(skinPath);
                    boolean success = true;
                    if (!exists) {
                        try {
                            Downloader.getInstance(AppContext.context).download(themeInfo.getUrl(), skinPath, new Downloader.DownloadListener() {
                                @Override
                                public void onProgress(String path, long progress, long total) {
                                }

                                @Override
                                public boolean onComplete(String path, boolean completed) {
                                    return completed;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                            // Rolls back only if no later switch has replaced currentTheme in the
                            // meantime, so a newer choice is kept.
                            if (ThemeManager.this.currentTheme == themeInfo) {
                                ThemeManager.this.currentTheme = current;
                            }
                            ToastUtils.getInstance().showText("下载主题出错");
                        }
                    }
                    // success is cleared only by a thrown download exception; the skin is set
                    // first, a passed-in Activity is finished, and the name is saved last so
                    // applyCurrentTheme picks it up.
                    if (success) {
                        SkinManager.getInstance().setSkin(context, themeName);
                        ToastUtils.getInstance().showText("切换" + themeInfo.getTitle() + "主题成功", 200);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        KeyValueStore.getInstance().putString("KEY_CURRENT_THEME_NAME", themeName);
                    }
                }
            });
        }
    }
}
