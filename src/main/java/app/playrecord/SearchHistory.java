/*
 * Counts how often each search key is entered, using the SearchRecord table, and lists the keys
 * ordered by last update time.
 */
package app.playrecord;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

import app.db.model.SearchRecord;
import app.db.model.SearchRecordAdapter;

public class SearchHistory {

    public static void clearAll() {
        Delete.table(SearchRecord.class);
    }

    public static List<SearchRecord> getAll() {
        List<SearchRecord> records = SQLite
                .select()
                .from(SearchRecord.class)
                .orderBy(OrderBy.fromNameAlias(SearchRecordAdapter.updateTimeColumn.getNameAlias()))
                .queryList();
        return records;
    }

    /**
     * Rather than updating in place, the old row is deleted and a new one saved with the count
     * plus one and the current time: a key stored with count 3 comes back with count 4, while a
     * new key starts at 1.
     */
    public static void recordSearch(String key) {
        int times = 0;
        SearchRecord record = SQLite.select()
                .from(SearchRecord.class)
                .where(SearchRecordAdapter.keyColumn.eq(key))
                .querySingle();
        if (record != null) {
            times += record.getCount();
            record.delete();
        }
        times += 1;
        record = new SearchRecord();
        record.setCount(times);
        record.setUpdateTime(new Date());
        record.setKey(key);
        record.save();
    }

}
