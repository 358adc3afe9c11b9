/*
 * Keeps browsing history in the WebFavoriteAlt table, one row per site URL, querying through
 * WebHistoryAdapter's column properties. touch inserts or refreshes a row for a URL. The update
 * methods set the icon or title only on a row that already exists. listRecent returns rows ordered
 * by add time, and every write refreshes that time.
 */
package app.playrecord;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

import app.db.model.WebFavoriteAlt;
import app.db.model.WebHistoryAdapter;

public class RecentRecordStore {

    /**
     * Empties the whole table in one delete statement, unlike removeByKey, which is limited to one
     * URL.
     */
    public static void clearAll() {
        SQLite
                .delete()
                .from(WebFavoriteAlt.class)
                .execute();
    }

    public static void removeByKey(String key) {
        SQLite.delete().
                from(WebFavoriteAlt.class)
                .where(WebHistoryAdapter.siteUrlProperty.eq(key))
                .execute();
    }

    public static List<WebFavoriteAlt> listRecent(int limit) {
        List<WebFavoriteAlt> result = SQLite
                .select()
                .from(WebFavoriteAlt.class)
                .orderBy(OrderBy.fromNameAlias(WebHistoryAdapter.addTimeProperty.getNameAlias()))
                .limit(limit)
                .queryList();
        return result;
    }

    /**
     * An empty URL is ignored; otherwise the existing row is reused or a new one made, and its add
     * time set to now.
     */
    public static void touch(String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) {
            return;
        }
        WebFavoriteAlt availableHost = SQLite.select().from(WebFavoriteAlt.class)
                .where(WebHistoryAdapter.siteUrlProperty.eq(siteUrl))
                .querySingle();
        if (availableHost == null) {
            availableHost = new WebFavoriteAlt();
        }
        availableHost.setAddTime(new Date());
        availableHost.setSiteUrl(siteUrl);
        availableHost.save();
    }

    /**
     * The guard is on url, not iconUrl, so an empty or null iconUrl is stored over the old one; a
     * url with no row is ignored.
     */
    public static void updateWithPrimary(String url, String iconUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebFavoriteAlt availableHost = SQLite.select().from(WebFavoriteAlt.class)
                .where(WebHistoryAdapter.siteUrlProperty.eq(url))
                .querySingle();
        if (availableHost == null) {
            return;
        }
        availableHost.setAddTime(new Date());
        availableHost.setSiteIcon(iconUrl);
        availableHost.save();
    }

    public static void updateWithSecondary(String url, String siteTitle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebFavoriteAlt availableHost = SQLite.select().from(WebFavoriteAlt.class)
                .where(WebHistoryAdapter.siteUrlProperty.eq(url))
                .querySingle();
        if (availableHost == null) {
            return;
        }
        availableHost.setAddTime(new Date());
        availableHost.setSiteName(siteTitle);
        availableHost.setSiteUrl(url);
        availableHost.save();
    }
    
}
