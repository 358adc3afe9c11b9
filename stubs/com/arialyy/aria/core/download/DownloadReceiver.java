// Stand-in for Aria 3.8 (com.arialyy.aria): download commands and task queries for one object; register() hooks up its listener proxy.
package com.arialyy.aria.core.download;

import android.util.Log;

import com.arialyy.aria.core.inf.AbsReceiver;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

import java.util.List;
import java.util.Map;

public class DownloadReceiver extends AbsReceiver {
    private static final String TAG = "DownloadReceiver";

    private final String key;
    private final Map<String, AbsReceiver> owner;
    private AptNormalTaskListener<DownloadTask> listener;

    public DownloadReceiver(Object obj, String key, Map<String, AbsReceiver> owner) {
        super(obj);
        this.key = key;
        this.owner = owner;
    }

    /** Hooks up the generated {@code <class>$$DownloadListenerProxy} of the object, which forwards the task events to it. */
    @SuppressWarnings("unchecked")
    public synchronized void register() {
        if (listener != null) {
            return;
        }
        String name = obj.getClass().getName() + "$$DownloadListenerProxy";
        try {
            listener = (AptNormalTaskListener<DownloadTask>) Class.forName(name, true, obj.getClass().getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "no listener proxy " + name + ": the object gets no task events", e);
            return;
        }
        listener.setListener(obj);
        DownloadEngine.get().addListener(listener);
    }

    @Override
    public synchronized void unRegister() {
        if (listener != null) {
            DownloadEngine.get().removeListener(listener);
            listener = null;
        }
        owner.remove(key);
    }

    public HttpBuilderTarget load(String url) {
        return new HttpBuilderTarget(url);
    }

    public HttpNormalTarget load(long taskId) {
        return new HttpNormalTarget(taskId);
    }

    /**
     * In this stub both loadFtp overloads give the same HTTP targets as load does, unlike Aria,
     * where loadFtp returns an FtpBuilderTarget for a URL and an FtpNormalTarget for a task id.
     */
    public HttpBuilderTarget loadFtp(String url) {
        return new HttpBuilderTarget(url);
    }

    public HttpNormalTarget loadFtp(long taskId) {
        return new HttpNormalTarget(taskId);
    }

    public DownloadEntity getFirstDownloadEntity(String url) {
        return DownloadEngine.get().byUrl(url);
    }

    /** These queries answer null when nothing matches. */
    public List<DownloadEntity> getAllCompleteTask() {
        return DownloadEngine.get().select(true, null);
    }

    public List<DownloadEntity> getAllNotCompleteTask() {
        return DownloadEngine.get().select(false, null);
    }

    public List<DownloadEntity> getDRunningTask() {
        return DownloadEngine.get().select(null, IEntity.STATE_RUNNING);
    }

    public List<DownloadEntity> getTaskList() {
        return DownloadEngine.get().select(null, null);
    }

    public void resumeAllTask() {
        DownloadEngine.get().resumeAll();
    }

    public void stopAllTask() {
        DownloadEngine.get().stopAll();
    }
}
