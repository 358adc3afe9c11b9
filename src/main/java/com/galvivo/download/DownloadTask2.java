/*
 * A mutable record of one Thunder task, with the status codes 0 to 3 as constants. Some getters
 * are aliases: getTitle returns name, getState returns status and getCurrentSize returns
 * downloadedSize. Setters do no range checks, so status can hold a value outside the four
 * constants.
 */
package com.galvivo.download;

/** One Thunder download task as the Thunder plugin reports it (status 0 waiting, 1 running, 2 done, 3 failed). */
public class DownloadTask2 {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    private String taskId;
    private String name;
    private String url;
    private String sourcePath;
    private String localPath;
    private String cover;
    private String extra;
    private int status;
    /**
     * subState has no setter here, so only code that writes the field directly changes it from its
     * default of 0.
     */
    private int subState;
    private long totalSize;
    private long downloadedSize;
    private long timeLeft;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same value as getStatus.
     */
    public int getState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubState() {
        return subState;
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

    /**
     * Returns the same value as getDownloadedSize.
     */
    public long getCurrentSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }
}
