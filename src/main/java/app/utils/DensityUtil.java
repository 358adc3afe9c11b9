package app.utils;

import app.utils.AppContext;

public class DensityUtil {

    public static int dp2px( float dpValue) {
        final float scale = AppContext.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
