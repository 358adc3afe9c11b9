// Stand-in for Aria 3.8 (com.arialyy.aria): commands on an existing task, by id.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.download.m3u8.M3U8VodOption;

public class HttpNormalTarget {
    private final long taskId;
    private boolean ignoreCheckPermissions;

    HttpNormalTarget(long taskId) {
        this.taskId = taskId;
    }

    public HttpNormalTarget m3u8VodOption(M3U8VodOption option) {
        DownloadEngine.get().setM3u8Option(taskId, option);
        return this;
    }

    public HttpNormalTarget ignoreCheckPermissions() {
        ignoreCheckPermissions = true;
        return this;
    }

    /** Starts the task; newStart starts it even when maxTaskNum tasks are running, otherwise it may wait in the queue. */
    public void resume(boolean newStart) {
        DownloadEngine engine = DownloadEngine.get();
        if (engine.permitted(ignoreCheckPermissions)) {
            engine.start(taskId, newStart);
        }
    }

    public void reTry() {
        resume(true);
    }

    public void stop() {
        DownloadEngine.get().stop(taskId);
    }

    public void cancel(boolean removeFile) {
        DownloadEngine.get().cancel(taskId, removeFile);
    }

    public void save() {
        DownloadEngine.get().persist();
    }

    public DownloadEntity getEntity() {
        return DownloadEngine.get().byId(taskId);
    }
}
