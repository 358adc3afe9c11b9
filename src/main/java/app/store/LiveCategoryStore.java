/*
 * Holds the live-channel category list in memory and mirrors it as JSON under one KeyValueStore
 * key. The first getCategories call loads and parses the stored JSON; setCategories replaces the
 * memory copy and then rewrites or removes the stored value. Both methods are synchronized and
 * keep or hand out copies, so callers cannot change the cached list.
 */
package app.store;

import android.text.TextUtils;

import com.galvivo.request.net.data.LiveCategory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.utils.GsonProvider;

/** Caches the live-channel tab list, kept in KeyValueStore between starts. */
public class LiveCategoryStore {

    private static final String STORE_KEY = "live_categories";

    private static volatile LiveCategoryStore instance;

    private List<LiveCategory> categories;

    public static LiveCategoryStore getInstance() {
        if (instance == null) {
            synchronized (LiveCategoryStore.class) {
                if (instance == null) {
                    instance = new LiveCategoryStore();
                }
            }
        }
        return instance;
    }

    public synchronized List<LiveCategory> getCategories() {
        if (categories == null) {
            String json = KeyValueStore.getInstance().getString(STORE_KEY, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    categories = GsonProvider.getGson().fromJson(json, new TypeToken<List<LiveCategory>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null, not an empty list, when nothing is stored or parsing failed.
        return categories == null ? null : new ArrayList<>(categories);
    }

    public synchronized void setCategories(List<LiveCategory> list) {
        categories = list == null ? null : new ArrayList<>(list);
        if (categories == null) {
            KeyValueStore.getInstance().remove(STORE_KEY);
        } else {
            KeyValueStore.getInstance().putString(STORE_KEY, GsonProvider.getGson().toJson(categories));
        }
    }
}
