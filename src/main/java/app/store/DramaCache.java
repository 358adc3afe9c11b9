/*
 * Keeps drama details keyed by id in an LruCache of up to 50 entries, with KeyValueStore as a
 * slower second level. put always fills memory and writes through to the store only when persist
 * is true. get checks memory first and, on a miss, reads the stored copy and puts it back into
 * memory.
 */
package app.store;

import android.util.LruCache;

import com.galvivo.request.net.data.DramaBean;

/** Drama details by id: in memory, and in KeyValueStore when asked to persist. */
public class DramaCache {

    private static final String KEY_PREFIX = "drama_cache_";
    /**
     * sizeOf is not overridden, so LruCache counts entries here: the 51st distinct id evicts the
     * least recently used drama.
     */
    private static final int MAX_SIZE = 50;

    private static volatile DramaCache instance;

    private final LruCache<Integer, DramaBean> cache = new LruCache<>(MAX_SIZE);

    public static DramaCache getInstance() {
        if (instance == null) {
            synchronized (DramaCache.class) {
                if (instance == null) {
                    instance = new DramaCache();
                }
            }
        }
        return instance;
    }

    public void put(int dramaId, DramaBean drama, boolean persist) {
        if (drama == null) {
            return;
        }
        cache.put(dramaId, drama);
        if (persist) {
            KeyValueStore.getInstance().put(drama, KEY_PREFIX + dramaId);
        }
    }

    public DramaBean get(int dramaId) {
        DramaBean drama = cache.get(dramaId);
        if (drama == null) {
            drama = KeyValueStore.getInstance().get(DramaBean.class, KEY_PREFIX + dramaId);
            if (drama != null) {
                cache.put(dramaId, drama);
            }
        }
        return drama;
    }
}
