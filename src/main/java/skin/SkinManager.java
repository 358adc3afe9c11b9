/*
 * Singleton wrapper over the skin-support library. init installs a SkinLoader strategy plus view
 * inflaters, and setSkin later switches skins through that strategy. Lookups of colors, drawables
 * and strings go through the loader and fall back when it is absent.
 */
package skin;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import app.utils.AppContext;

import app.utils.StorageUtils;

import app.log.AppLogger;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;
import skin.support.observe.SkinObserver;

import skin.SkinLoader;

public class SkinManager {

    /**
     * Null until init runs. Until then, colors come from app resources and drawables and strings
     * are null.
     */
    private SkinLoader skinLib;
    private static SkinManager instance;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        synchronized (SkinManager.class) {
            if (instance == null) {
                instance = new SkinManager();
            }
        }
        return instance;
    }

    public void registerObserver(SkinObserver observer) {
        SkinCompatManager.getInstance().addObserver(observer);
    }


    public int getColor(Context context, int id) {
        return skinLib == null ? AppContext.getColor(id) : skinLib.getColor(context, id);
    }

    public Drawable getDrawable(int id) {
        return skinLib == null ? null : skinLib.getDrawable(AppContext.getContext(), "", id);
    }

    public String getSkinPath(Context context, String name) {
        return SkinLoader.getSkinPath(context, name);
    }

    public String getSkinString(int id) {
        return skinLib == null ? null : skinLib.getString(id);
    }

    /**
     * Call once with the application before any skin is loaded. The status bar color follows the
     * skin but the window background does not.
     */
    public void init(Application application) {
        skinLib = new SkinLoader();
        SkinCompatManager.withoutActivity(application)
                .addStrategy(skinLib)
                .addInflater(new SkinAppCompatViewInflater())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .setSkinStatusBarColorEnable(true)
                .setSkinWindowBackgroundEnable(false);
        // 为低api加载svg支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * A missing string makes both this and isClosed false, so the two are not opposites. For
     * example, "open" gives true here and false from isClosed.
     */
    public boolean isNotClosed(int id) {
        String state = getSkinString(id);
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        return !"close".equals(state);
    }

    public boolean isClosed(int id) {
        String state = getSkinString(id);
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        return "close".equals(state);
    }

    /**
     * 字体是否是亮色
     */
    public boolean isLightFont(int id) {
        String state = getSkinString(id);
        // Logs on every call, including before init when the value is null.
        AppLogger.log("MaxSkinManager", "isLightFont=" + state);
        // A null or any value other than "light" gives false.
        return "light".equals(state);
    }

    public void setSkin(Context context, String skinName) {
        // Falls back to "default" when no skin file exists at the path SkinLoader computes for the
        // name.
        skinName = ("default".equals(skinName)
                || !StorageUtils.exists(getInstance().getSkinPath(context, skinName)))
                ? "default" : skinName;
        // Loads through the strategy registered under SkinLoader.TYPE in init.
        SkinCompatManager.getInstance().loadSkin(skinName, SkinLoader.TYPE);
    }
}
