/*
 * Keeps observers mapped to their list helpers in registration order and polls them with a
 * self-reposting task on the main thread. register starts the one-second loop when it is idle.
 * Each run reloads page 1 of every helper whose observer is enabled and which is not already
 * refreshing, then posts itself again. The loop stops when the map empties, either in unregister
 * or at the next run.
 */
package com.galvivo.download;

import com.galvivo.base.BaseListHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import thread.util.BackgroundExecutor2;

/** Reloads the registered task lists once a second while their observers ask for it. */
public class TaskObserverManager implements Runnable {
    private static final long INTERVAL = 1000L;
    private static TaskObserverManager instance;
    private final Map<TaskObserver, BaseListHelper> observers = new LinkedHashMap<>();
    private boolean polling;

    public static synchronized TaskObserverManager getInstance() {
        if (instance == null) {
            instance = new TaskObserverManager();
        }
        return instance;
    }

    public void register(TaskObserver observer, BaseListHelper helper) {
        if (observer == null || helper == null) {
            return;
        }
        observers.put(observer, helper);
        if (!polling) {
            polling = true;
            BackgroundExecutor2.getInstance().postToMainThreadDelayed(this, INTERVAL);
        }
    }

    public void unregister(TaskObserver observer, BaseListHelper helper) {
        // Removes the entry only when this exact helper is the one registered, so a stale call
        // cannot drop a newer registration of the same observer.
        if (observers.get(observer) == helper) {
            observers.remove(observer);
        }
        if (observers.isEmpty() && polling) {
            polling = false;
            BackgroundExecutor2.getInstance().remove(this);
        }
    }

    @Override
    public void run() {
        if (observers.isEmpty()) {
            polling = false;
            return;
        }
        // Iterates over a copy, so a register or unregister called from inside loadPage cannot
        // change the map mid-loop.
        for (Map.Entry<TaskObserver, BaseListHelper> entry : new LinkedHashMap<>(observers).entrySet()) {
            if (entry.getKey().isObserverEnabled() && !entry.getValue().isRefreshing()) {
                entry.getValue().loadPage(1, true);
            }
        }
        BackgroundExecutor2.getInstance().postToMainThreadDelayed(this, INTERVAL);
    }
}
