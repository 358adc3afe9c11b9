package app.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-drama flag: the drama's detail was loaded and is still fresh (false: it must be reloaded). */
public class WatchStateStore {

    private static final Map<Integer, Boolean> loaded = new ConcurrentHashMap<>();

    public static void setLoaded(int dramaId, boolean value) {
        loaded.put(dramaId, value);
    }
}
