package app.utils;

import android.content.Context;

/** Opens a banner link. */
public class UrlRouter {

    public static void openUrl(Context context, String link) {
        SchemeRouter.open(context, link);
    }
}
