package app.utils;

import android.content.Context;

import com.galvivo.module.download.aria.CacheVideoGroupListActivity;

/** Opens the offline cache page (finished downloads, and the link to the download tasks). */
public class TaskNavigator {

    public static void openDownloadPage(Context context) {
        if (context == null) {
            return;
        }
        CacheVideoGroupListActivity.Companion.start3(context);
    }
}
