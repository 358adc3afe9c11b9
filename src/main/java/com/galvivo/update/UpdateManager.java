/*
 * Runs at most one APK download at a time on the background executor, saving to the path from
 * PathProvider and then opening the installer. The downloading flag is set and cleared under the
 * instance lock. A startDownload call made while a download is running returns without posting
 * anything. Progress events are throttled to steps of at least one percent. Any exception from the
 * download or the install is posted as an error event.
 */
package com.galvivo.update;

import android.text.TextUtils;

import com.galvivo.download.Downloader;
import com.galvivo.net.resp.VersionInfoResp;

import org.greenrobot.eventbus.EventBus;

import app.events.DownloadEvent;
import app.utils.AppContext;
import thread.util.BackgroundExecutor;

/** Downloads the new APK, posting DownloadEvent progress (what 1, Float 0..1) and errors (what 3, Throwable). */
public class UpdateManager {
    private static UpdateManager instance;
    /**
     * Guarded by the instance monitor and reset in finally, whether the download succeeds or
     * throws.
     */
    private boolean downloading;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public synchronized void startDownload(VersionInfoResp versionInfo) {
        if (downloading) {
            return;
        }
        // A missing URL is reported as an error event rather than thrown, and downloading stays
        // false.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
            EventBus.getDefault().post(new DownloadEvent(3, new IllegalArgumentException("下载地址为空")));
            return;
        }
        downloading = true;
        final String url = versionInfo.getDownloadUrl();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Downloader.getInstance(AppContext.getContext()).download(url, PathProvider.getApkPath(), new Downloader.DownloadListener() {
                        // Fraction last posted. Starting at -1 means the first report always
                        // posts, since even 0 - (-1) = 1 exceeds the step.
                        private float last = -1f;

                        @Override
                        public void onProgress(String path, long progress, long total) {
                            // An unknown or zero total gives no usable fraction, so such reports
                            // are skipped.
                            if (total <= 0) {
                                return;
                            }
                            float percent = (float) progress / (float) total;
                            // Posts only when the fraction has grown by at least 0.01 or the file
                            // is complete. For example, after 0.10 a report of 0.105 is dropped
                            // and a report of 0.112 is posted.
                            if (percent - last >= 0.01f || progress == total) {
                                last = percent;
                                EventBus.getDefault().post(new DownloadEvent(1, percent));
                            }
                        }

                        @Override
                        public boolean onComplete(String path, boolean completed) {
                            return completed;
                        }
                    });
                    // Once download returns without throwing, a final 1.0 is posted even if
                    // throttling already sent one, so listeners see completion before the
                    // installer opens.
                    EventBus.getDefault().post(new DownloadEvent(1, 1f));
                    ApkInstaller.install(AppContext.getContext(), PathProvider.getApkPath());
                } catch (Exception e) {
                    EventBus.getDefault().post(new DownloadEvent(3, e));
                } finally {
                    // Runs on the background thread, so it takes the same lock as startDownload
                    // before clearing the flag.
                    synchronized (UpdateManager.this) {
                        downloading = false;
                    }
                }
            }
        });
    }
}
