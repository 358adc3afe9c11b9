/*
 * Loads a skin APK stored as files/skins/<name>.skin and answers the skin library's resource
 * lookups from it. loadSkinInBackground parses the archive with PackageManager, builds Resources
 * for it and stores them with the package name in the volatile skin field. Each getter reads that
 * field once into a local, so one call uses a single skin even if a reload replaces it. A lookup
 * maps an app resource id to its entry name, then to the skin id with that name and type. A miss
 * falls back to the app's own resource for colours and drawables, and gives null for colour state
 * lists and strings.
 */
package skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * The app's skin loader strategy: a skin is an APK file in the app's skins folder, whose resources
 * replace the app's resources of the same name (colours, drawables, and strings such as "close" or "light"
 * that switch skin features).
 */
public class SkinLoader implements SkinCompatManager.SkinLoaderStrategy {

    /**
     * Returned by getType to identify this loader strategy.
     */
    public static final int TYPE = 2147483646;

    private static final String SKIN_DIR = "skins";
    private static final String SKIN_SUFFIX = ".skin";

    private volatile LoadedSkin skin;

    /**
     * Creates the skins folder on demand, so a caller can write the skin file straight to the
     * returned path; skin "dark" maps to <filesDir>/skins/dark.skin.
     */
    public static String getSkinPath(Context context, String skinName) {
        File dir = new File(context.getFilesDir(), SKIN_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, skinName + SKIN_SUFFIX).getAbsolutePath();
    }

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        // Cleared first, so after a failed load every getter falls back to the app's resources.
        skin = null;
        String path = getSkinPath(context, skinName);
        if (!new File(path).isFile()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // getPackageArchiveInfo leaves these paths unset for an uninstalled APK. Pointing both at
        // the file lets getResourcesForApplication open its resources.
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        Resources resources;
        try {
            resources = pm.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        skin = new LoadedSkin(context.getApplicationContext(), resources, info.packageName);
        SkinCompatResources.getInstance().setupSkin(resources, info.packageName, skinName, this);
        // Returning the name reports success. Each early return of null reports that no skin was
        // loaded.
        return skinName;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String skinName, int resId) {
        // Skin resources are matched by entry name, so R.color.primary is looked up as "primary"
        // in the skin.
        return context.getResources().getResourceEntryName(resId);
    }

    public int getColor(Context context, int resId) {
        LoadedSkin loaded = skin;
        // A colour int for callers outside the library. Unlike the overridden lookups, it falls
        // back to the app colour.
        int skinId = loaded == null ? 0 : loaded.find(resId, "color");
        return skinId != 0 ? ResourcesCompat.getColor(loaded.resources, skinId, null) : ContextCompat.getColor(context, resId);
    }

    @Override
    public ColorStateList getColor(Context context, String skinName, int resId) {
        LoadedSkin loaded = skin;
        int skinId = loaded == null ? 0 : loaded.find(resId, "color");
        return skinId != 0 ? ResourcesCompat.getColorStateList(loaded.resources, skinId, null) : null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinName, int resId) {
        return getColor(context, skinName, resId);
    }

    @Override
    public Drawable getDrawable(Context context, String skinName, int resId) {
        LoadedSkin loaded = skin;
        // The type name comes from the app resource, so a color used as a drawable is searched
        // among the skin's colours.
        int skinId = loaded == null ? 0 : loaded.find(resId, context.getResources().getResourceTypeName(resId));
        return skinId != 0 ? ResourcesCompat.getDrawable(loaded.resources, skinId, null) : ContextCompat.getDrawable(context, resId);
    }

    public String getString(int resId) {
        LoadedSkin loaded = skin;
        int skinId = loaded == null ? 0 : loaded.find(resId, "string");
        // Null when no skin is loaded or the skin lacks that string, so callers can tell an absent
        // switch string from a present one.
        return skinId != 0 ? loaded.resources.getString(skinId) : null;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    private static final class LoadedSkin {
        final Context appContext;
        final Resources resources;
        final String pkg;

        LoadedSkin(Context appContext, Resources resources, String pkg) {
            this.appContext = appContext;
            this.resources = resources;
            this.pkg = pkg;
        }

        /** The id in the skin of the app resource resId (looked up by its entry name), or 0. */
        int find(int resId, String type) {
            try {
                String name = appContext.getResources().getResourceEntryName(resId);
                // getIdentifier gives 0 when the skin has no such name; NotFoundException (resId
                // not an app resource) is also mapped to 0.
                return resources.getIdentifier(name, type, pkg);
            } catch (Resources.NotFoundException e) {
                return 0;
            }
        }
    }
}
