package com.galvivo.download;

/** Told by the Thunder provider when a download task changes. */
public interface ThunderListener {
    void onTaskChanged(DownloadTask2 task);
}
