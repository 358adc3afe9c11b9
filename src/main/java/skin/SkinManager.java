package skin;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import app.utils.AppContext;

import app.utils.StorageUtils;

import app.log.AppLogger;

import za.b_2;
import za.c_2;
import za.f_2;

import skin.SkinLoader;

public class SkinManager {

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

    public void registerObserver(f_2 observer) {
        xa.a_2.n().i(observer);
    }


    public int getColor(Context context, int id) {
        return skinLib == null ? AppContext.getColor(id) : skinLib.getColor(context, id);
    }

    public Drawable getDrawable(int id) {
        return skinLib == null ? null : skinLib.a(AppContext.getContext(), "", id);
    }

    public String getSkinId(Context context, String name) {
        return SkinLoader.getSkinPath(context, name);
    }

    public String getSkinString(int id) {
        return skinLib == null ? null : skinLib.getString(id);
    }

    public void init(Application application) {
        skinLib = new SkinLoader();
        xa.a_2.A(application)
                .j(skinLib)
                .i(new b_2())
                .i(new ab.a_2())
                .i(new c_2())
                .z(true)
                .y(false);
        // 为低api加载svg支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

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
        AppLogger.log("MaxSkinManager", "isLightFont=" + state);
        return "light".equals(state);
    }

    public void setSkin(Context context, String skinName) {
        skinName = ("default".equals(skinName)
                || !StorageUtils.fileExists(getInstance().getSkinId(context, skinName)))
                ? "default" : skinName;
        xa.a_2.n().w(skinName, 2147483646);
    }
}
