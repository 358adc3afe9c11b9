/*
 * Turns a link into a download task through the IThunderProvider found in ServiceLocator.
 * startAddTask shows an input dialog, and its positive button passes the typed text to handleUri.
 * handleUri normalizes the link, starts the task and reports the outcome with a toast.
 */
package com.galvivo.module.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.ServiceLocator;

/** Starts thunder downloads from an incoming link (thunder, magnet, torrent, http, ftp, ed2k). */
public class Navigator {

    /**
     * Returns false with no toast for a null activity or a blank link. Otherwise it returns
     * whether startTask gave back a non-null task.
     */
    public static boolean handleUri(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return false;
        }
        IThunderProvider provider = ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        if (provider == null) {
            Toast.makeText(activity, "下载服务不可用", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The provider's formatted form is preferred. An empty result falls back to the trimmed
        // input, so a link the provider does not transform is still tried as typed.
        String link = provider.formatUrl(url.trim());
        if (TextUtils.isEmpty(link)) {
            link = url.trim();
        }
        boolean started = provider.startTask(link) != null;
        Toast.makeText(activity, started ? "已添加下载任务" : "添加下载任务失败", Toast.LENGTH_SHORT).show();
        return started;
    }

    /** Asks for a download link and starts it. */
    public static void startAddTask(Activity activity) {
        // A finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EditText input = new EditText(activity);
        input.setHint("thunder:// magnet:? http:// ftp:// ed2k://");
        new AlertDialog.Builder(activity)
                .setTitle("新建下载任务")
                .setView(input)
                .setPositiveButton("下载", (dialog, which) -> handleUri(activity, input.getText().toString()))
                .setNegativeButton("取消", null)
                .show();
    }
}
