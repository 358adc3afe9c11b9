/*
 * Stores string values by key in the KeyValueCache table, updating the row for an existing key in
 * place and stamping each write with the current time.
 */
package app.playrecord;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;

import app.db.model.KeyValueCache;
import app.db.model.KeyValueCacheAdapter;

public class KeyValueStore {

    public static String getValue(String key) {
        KeyValueCache store = SQLite.select().from(KeyValueCache.class)
                .where(KeyValueCacheAdapter.cacheKeyColumn.eq(key))
                .querySingle();
        if (store == null) return null;
        return store.getCacheValue();
    }

    public static void setValue(String key, String value) {
        saveValue(key, value, null);
    }

    /**
     * A null or empty newValue or userInfo leaves that stored field as it was, so a value cannot
     * be cleared through here; setValue passes null userInfo and so never touches the ext field.
     */
    public static void saveValue(String key, String newValue, String userInfo) {
        KeyValueCache model = SQLite.select().from(KeyValueCache.class)
                .where(KeyValueCacheAdapter.cacheKeyColumn.eq(key))
                .querySingle();
        if (model == null) {
            model = new KeyValueCache();
        }
        model.setCacheKey(key);
        if (!TextUtils.isEmpty(newValue)) {
            model.setCacheValue(newValue);
        }
        if (!TextUtils.isEmpty(userInfo)) {
            model.setCacheExt(userInfo);
        }
        model.setUpdateTime(new Date());
        model.save();
    }

}
