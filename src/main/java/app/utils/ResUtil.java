package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.request.utils.AppConfig;

/** Layout helpers for cards: inflation, style and compact layout variants, sizing. */
public class ResUtil {

    public static View inflate(Context context, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null, false);
    }

    /** The "_style" variant of the layout when the alternative app style is on and the variant exists. */
    public static int getLayoutId(int layoutRes) {
        return AppConfig.isStyleEnabled() ? findVariant(layoutRes, "style") : layoutRes;
    }

    /** The "_compact" variant of the layout in compact mode when it exists, else {@link #getLayoutId(int)}. */
    public static int resolveLayout(int layoutRes, boolean compact) {
        return compact ? findVariant(layoutRes, "compact") : getLayoutId(layoutRes);
    }

    public static void setWidth(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = px;
        }
        view.setLayoutParams(params);
    }

    private static int findVariant(int layoutRes, String suffix) {
        Resources resources = AppContext.getResources();
        String name = resources.getResourceEntryName(layoutRes) + "_" + suffix;
        int variant = resources.getIdentifier(name, "layout", resources.getResourcePackageName(layoutRes));
        return variant != 0 ? variant : layoutRes;
    }
}
