/*
 * Forwards each download-task callback from Aria's AptNormalTaskListener to the matching notify
 * method of an AriaDownloadHandler, which passes it on to that handler's listeners. setListener
 * must be given the handler before any callback arrives, because every callback dereferences obj.
 */
package com.galvivo.download.aria;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class AriaDownloadHandler$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private AriaDownloadHandler obj;

    public void onPre(DownloadTask task) {
        this.obj.notifyPre(task);
    }

    public void onTaskCancel(DownloadTask task) {
        this.obj.notifyCancel(task);
    }

    public void onTaskComplete(DownloadTask task) {
        this.obj.notifyComplete(task);
    }

    /**
     * The exception is dropped, so listeners only see the task.
     */
    public void onTaskFail(DownloadTask task, Exception e) {
        this.obj.notifyFail(task);
    }

    public void onTaskResume(DownloadTask task) {
        this.obj.notifyResume(task);
    }

    public void onTaskRunning(DownloadTask task) {
        this.obj.notifyRunning(task);
    }

    public void onTaskStart(DownloadTask task) {
        this.obj.notifyStart(task);
    }

    public void onTaskStop(DownloadTask task) {
        this.obj.notifyStop(task);
    }

    public void onWait(DownloadTask task) {
        this.obj.notifyWait(task);
    }

    /**
     * Any object other than an AriaDownloadHandler fails the cast with ClassCastException.
     */
    public void setListener(Object obj) {
        this.obj = (AriaDownloadHandler) obj;
    }
}
