/*
 * A plain mutable value type that DownloadListener.onTaskChanged receives. Its setters store
 * values as given, without checks.
 */
package com.galvivo.download;

/** One task of the download plugin: its URL, save path, state and progress. */
public class DownloadTask {
    private String url;
    private String saveFullPath;
    private String name;
    /**
     * No status constants are defined here, so the meaning of each code comes from whoever fills
     * the task.
     */
    private int status;
    private long totalSize;
    /**
     * The two sizes are independent. A progress ratio must guard against a totalSize of 0.
     */
    private long downloadedSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveFullPath() {
        return saveFullPath;
    }

    public void setSaveFullPath(String saveFullPath) {
        this.saveFullPath = saveFullPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
