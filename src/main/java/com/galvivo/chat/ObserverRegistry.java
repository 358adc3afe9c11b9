/*
 * This singleton maps room ids to lists of observers. Every method is synchronized on the
 * instance, so join, exit and socket callbacks all see consistent lists.
 */
package com.galvivo.chat;

import com.galvivo.plugin.chat.ChatObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The chat observers of each live room. */
public class ObserverRegistry {

    private static final ObserverRegistry instance = new ObserverRegistry();

    /**
     * After unregister no list is left empty, and no list holds the same observer twice.
     */
    private final Map<Integer, List<ChatObserver>> observers = new HashMap<>();

    public static ObserverRegistry getInstance() {
        return instance;
    }

    public synchronized void register(int roomId, ChatObserver observer) {
        // A null observer is ignored, so no list ever holds null.
        if (observer == null) {
            return;
        }
        List<ChatObserver> list = observers.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(roomId, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * Removes the observer from every room, not just one. Lists that become empty are dropped, so
     * rooms with no observers leave no entry behind.
     */
    public synchronized void unregister(ChatObserver observer) {
        Iterator<List<ChatObserver>> it = observers.values().iterator();
        while (it.hasNext()) {
            List<ChatObserver> list = it.next();
            list.remove(observer);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    /** A copy of the observers of the room. */
    public synchronized List<ChatObserver> getObservers(int roomId) {
        List<ChatObserver> list = observers.get(roomId);
        // A room with no observers gives a new empty list, never null.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
