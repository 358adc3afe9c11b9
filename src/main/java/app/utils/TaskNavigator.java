package app.utils;

import android.content.Context;

import com.galvivo.module.download.aria.ActivityDownloadAria;

/** Opens the download manager page. */
public class TaskNavigator {

    public static void openDownloadPage(Context context) {
        if (context == null) {
            return;
        }
        ActivityDownloadAria.start(context);
    }
}
