// Stand-in for Aria 3.8 (com.arialyy.aria): one row of the task table.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.common.AbsNormalEntity;

import java.util.Locale;
import java.util.Map;

public class DownloadEntity extends AbsNormalEntity {
    long id = -1;
    String url;
    String downloadPath;
    String fileName;
    String str;
    int state = STATE_OTHER;
    int percent;
    long fileSize;
    long currentProgress;
    boolean isComplete;
    boolean isGroupChild;
    Map<String, String> headers;
    M3U8Entity m3u8Entity;
    transient volatile long speed;

    public long getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStr() {
        return str;
    }

    public int getState() {
        return state;
    }

    public int getPercent() {
        return percent;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** The size as "1.50mb", or null while it is unknown. */
    public String getConvertFileSize() {
        return fileSize > 0 ? formatSize(fileSize) : null;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    /** The speed over the last second, as "1.25mb/s". */
    public String getConvertSpeed() {
        return formatSize(speed) + "/s";
    }

    public boolean isComplete() {
        return isComplete;
    }

    public M3U8Entity getM3U8Entity() {
        return m3u8Entity;
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "b";
        }
        String[] units = {"kb", "mb", "gb", "tb"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
