/*
 * Collects a link and two flags through setters, then show builds a list dialog whose items depend
 * on the flags. Play appears when the scheme is supported and download when the path is usable;
 * copy is always last. The URL and flags must be set before show, and a missing context or an
 * empty URL shows nothing.
 */
package com.galvivo.module.web.pop;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/** The "open this link with ..." dialog for a link found in a web page: play, download or copy it. */
public class Navigator {

    private final Context context;
    private String url;
    private boolean pathUsable;
    private boolean schemeSupported;

    public Navigator(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPathUsable(boolean pathUsable) {
        this.pathUsable = pathUsable;
    }

    public void setSchemeSupported(boolean schemeSupported) {
        this.schemeSupported = schemeSupported;
    }

    public void show() {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // labels and actions grow in step, so the index passed to the click handler picks the
        // matching action. For example, with only pathUsable set, "下载" is at 0 and copy at 1.
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (schemeSupported) {
            labels.add("播放");
            actions.add(this::play);
        }
        if (pathUsable) {
            labels.add("下载");
            actions.add(this::download);
        }
        labels.add("复制链接");
        actions.add(this::copy);
        new AlertDialog.Builder(context)
                .setTitle(url)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void play() {
        String name = Uri.parse(url).getLastPathSegment();
        HorizontalPlayerActivity.start(context, url, TextUtils.isEmpty(name) ? url : name);
    }

    private void download() {
        IThunderProvider provider = ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        // The download counts as started only when a download provider is registered and startTask
        // returns a non-null result. Either way the user gets a toast.
        boolean started = provider != null && provider.startTask(url) != null;
        Toast.makeText(context, started ? "已添加下载任务" : "添加下载任务失败", Toast.LENGTH_SHORT).show();
    }

    private void copy() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying and its toast happen only when the clipboard service is available.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
