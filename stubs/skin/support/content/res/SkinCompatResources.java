// Stand-in for Android-skin-support 4.0 (skin.support): resolves resources from the loaded skin.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import skin.support.SkinCompatManager;

/**
 * Resolves an app resource id in the loaded skin: first through the skin's strategy, then by the
 * resource's entry name in the skin's Resources; falls back to the app's own resource.
 */
public class SkinCompatResources {

    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private volatile Skin skin;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public void setupSkin(Resources resources, String pkgName, String skinName,
                          SkinCompatManager.SkinLoaderStrategy strategy) {
        skin = new Skin(resources, pkgName, skinName, strategy);
    }

    public void reset() {
        skin = null;
    }

    /**
     * Unlike the library, which first looks for a colour set through SkinCompatUserThemeManager,
     * this stub goes straight to the skin's strategy; the same holds for getColorStateList and
     * getDrawableCompat.
     */
    public static int getColor(Context context, int resId) {
        Skin s = INSTANCE.skin;
        if (s != null) {
            ColorStateList fromStrategy = s.strategy.getColor(context, s.name, resId);
            if (fromStrategy != null) {
                return fromStrategy.getDefaultColor();
            }
            int target = s.find(context, resId);
            if (target != 0) {
                return ResourcesCompat.getColor(s.resources, target, null);
            }
        }
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Skin s = INSTANCE.skin;
        if (s != null) {
            ColorStateList fromStrategy = s.strategy.getColorStateList(context, s.name, resId);
            if (fromStrategy != null) {
                return fromStrategy;
            }
            int target = s.find(context, resId);
            if (target != 0) {
                return ResourcesCompat.getColorStateList(s.resources, target, null);
            }
        }
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        Skin s = INSTANCE.skin;
        if (s != null) {
            Drawable fromStrategy = s.strategy.getDrawable(context, s.name, resId);
            if (fromStrategy != null) {
                return fromStrategy;
            }
            int target = s.find(context, resId);
            if (target != 0) {
                return ResourcesCompat.getDrawable(s.resources, target, null);
            }
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    private static final class Skin {
        final Resources resources;
        final String pkg;
        final String name;
        final SkinCompatManager.SkinLoaderStrategy strategy;

        Skin(Resources resources, String pkg, String name, SkinCompatManager.SkinLoaderStrategy strategy) {
            this.resources = resources;
            this.pkg = pkg;
            this.name = name;
            this.strategy = strategy;
        }

        /** The skin's id for the app resource resId (same type, the strategy's entry name), or 0. */
        int find(Context context, int resId) {
            try {
                Resources app = context.getResources();
                String entry = strategy.getTargetResourceEntryName(context, name, resId);
                if (entry == null) {
                    entry = app.getResourceEntryName(resId);
                }
                return resources.getIdentifier(entry, app.getResourceTypeName(resId), pkg);
            } catch (Resources.NotFoundException e) {
                return 0;
            }
        }
    }
}
