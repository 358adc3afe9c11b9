package com.galvivo.download;

/** Told by the download plugin when a task changes. */
public interface DownloadListener {
    void onTaskChanged(DownloadTask task);
}
