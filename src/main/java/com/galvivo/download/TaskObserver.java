package com.galvivo.download;

/** A task list that wants refreshing while Thunder tasks change. */
public interface TaskObserver {
    boolean isObserverEnabled();
}
