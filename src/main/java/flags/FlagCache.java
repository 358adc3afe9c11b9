/*
 * Process-wide singleton holding two growing lists: integer type ids and arbitrary objects. The
 * lists are filled by addTypes and addObjects and emptied together by clearAll.
 */
package flags;

import java.util.ArrayList;
import java.util.List;

public class FlagCache {
    private static FlagCache instance;

    private List<Integer> typeIds = new ArrayList<>();
    private List<Object> extraItems = new ArrayList<>();

    private FlagCache() {

    }

    public static FlagCache getInstance() {
        synchronized (FlagCache.class) {
            if (instance == null) {
                instance = new FlagCache();
            }
        }
        return instance;
    }

    public void clearAll() {
        typeIds.clear();
        extraItems.clear();
    }

    /**
     * Returns the live list, so callers' changes alter the cached ids.
     */
    public List<Integer> getMyRightsTypeList() {
        return typeIds;
    }

    /**
     * Linear scan for the id 1. An empty list gives false.
     */
    public boolean hasTypeOne() {
        if (typeIds != null && !typeIds.isEmpty()) {
            for (Integer i : typeIds) {
                if (1 == i) return true;
            }
        }
        return false;
    }

    /**
     * A null argument is ignored and duplicates are kept.
     */
    public void addObjects(List<Object> objects) {
        if (objects != null)
            extraItems.addAll(objects);
    }

    public void addTypes(List<Integer> values) {
        if (values != null)
            typeIds.addAll(values);
    }

}
