/*
 * Maps a string key to a solid-colour placeholder drawable. A palette entry is chosen from the
 * key's MD5 hex digest, and one ColorDrawable per colour is reused from a static cache.
 */
package app.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;

import app.utils.HashUtils;

public class AvatarColors {

    private static HashMap<Integer, Drawable> drawableCache = new HashMap<>();
    private static int[] palette = {
            -4864057,
            -5453872,
            -6447195,
            -6771284,
            -5787212,
            -8419694,
            -3689304,
            -3159611,
            -2105376,
            -8755356,
            -2781342,
    };

    public static Drawable getPlaceholder(String key) {
        // A null or empty key is hashed as "0", so all such keys share one colour.
        if (TextUtils.isEmpty(key)) key = "0";
        int index = 0;
        if (palette.length > 1) {
            // Uses the code of the digest's first hex character, 48–57 for '0'–'9' or 65–70 for
            // 'A'–'F', so the index is never negative; with 11 colours, 'A' gives 65 % 11 = 10.
            index = HashUtils.hash(key).getBytes()[0] % palette.length;
        }
        int paletteColor = palette[index];

        // Returned drawables are shared per colour, so changing one alters every placeholder that
        // has the same colour.
        if (drawableCache.containsKey(paletteColor)) {
            return (ColorDrawable) drawableCache.get(paletteColor);
        } else {
            ColorDrawable drawable = new ColorDrawable();
            drawable.setColor(paletteColor);
            drawableCache.put(paletteColor, drawable);

            return drawable;
        }
    }

    /**
     * Affects later calls only; cached drawables stay keyed by colour value.
     */
    public static void setPalette(int[] palette) {
        AvatarColors.palette = palette;
    }
}
