/*
 * Keeps search keywords in the WebSearchHistory table, one row per keyword, each with the engine
 * last used for it.
 */
package app.playrecord;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

import app.db.model.WebSearchHistory;
import app.db.model.WebSearchHistoryAdapter;

public class TagStore {

    /**
     * Returns at most limit rows ordered by update time.
     */
    public static List<WebSearchHistory> listTags(int limit) {
        List<WebSearchHistory> keywords = SQLite.select().from(WebSearchHistory.class)
                .orderBy(OrderBy.fromNameAlias(WebSearchHistoryAdapter.updateTimeProperty.getNameAlias()))
                .limit(limit)
                .queryList();
        return keywords;
    }

    /**
     * An empty keyword is ignored. A known keyword has its time and engine overwritten through
     * update(), while a new one is inserted with save(); engine is stored as given, even when
     * null.
     */
    public static void saveTag(String keyword, String engine) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        WebSearchHistory history = SQLite.select().from(WebSearchHistory.class)
                .where(WebSearchHistoryAdapter.keywordProperty.eq(keyword))
                .querySingle();
        if (history == null) {
            history = new WebSearchHistory();
            history.setUpdateTime(new Date());
            history.setKeyword(keyword);
            history.setEngine(engine);
            history.save();
        } else {
            history.setUpdateTime(new Date());
            history.setKeyword(keyword);
            history.setEngine(engine);
            history.update();
        }
    }
    
}
