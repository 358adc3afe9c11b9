/*
 * Keeps a list of visited sites in the WebFavorite table, one row per URL, refreshing the add time
 * on each touch or update. touch creates the row for a URL. The two update methods only fill in
 * the icon or the title of a row that touch already created, and do nothing otherwise.
 */
package app.playrecord;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

import app.db.model.WebFavorite;
import app.db.model.WebFavoriteAdapter;

public class RecentItemStore {

    /**
     * Deletes every row with this URL in one statement; an unknown URL deletes nothing.
     */
    public static void deleteByKey(String url) {
        SQLite.delete().from(WebFavorite.class).where(WebFavoriteAdapter.siteUrl.eq(url))
                .execute();
    }

    /**
     * Returns at most limit rows ordered by add time.
     */
    public static List<WebFavorite> getRecent(int limit) {
        List<WebFavorite> host = SQLite.select().from(WebFavorite.class)
                .orderBy(OrderBy.fromNameAlias(WebFavoriteAdapter.addTime.getNameAlias()))
                .limit(limit).queryList();
        return host;
    }

    public static WebFavorite getByKey(String key) {
        WebFavorite host = SQLite.select().from(WebFavorite.class)
                .where(WebFavoriteAdapter.siteUrl.eq(key)).querySingle();
        return host;
    }

    public static void touch(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebFavorite wh = SQLite.select().from(WebFavorite.class)
                .where(WebFavoriteAdapter.siteUrl.eq(url)).querySingle();
        if (wh == null) {
            wh = new WebFavorite();
        }
        wh.setAddTime(new Date());
        wh.setSiteUrl(url);
        wh.save();
    }

    /**
     * The guard is on an empty image rather than an empty url, so an empty icon never overwrites a
     * stored one; a url with no row is ignored.
     */
    public static void updateWithPrimary(String url, String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        WebFavorite wh = SQLite.select().from(WebFavorite.class)
                .where(WebFavoriteAdapter.siteUrl.eq(url)).querySingle();
        if (wh == null) {
            return;
        }
        wh.setAddTime(new Date());
        wh.setSiteUrl(url);
        wh.setSiteIcon(image);
        wh.save();
    }

    /**
     * Sets the title and refreshes the add time; an empty url or an unknown one is ignored.
     */
    public static void updateWithSecondary(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebFavorite wh = SQLite.select().from(WebFavorite.class)
                .where(WebFavoriteAdapter.siteUrl.eq(url)).querySingle();
        if (wh == null) {
            return;
        }
        wh.setAddTime(new Date());
        wh.setSiteUrl(url);
        wh.setSiteName(title);
        wh.save();
    }

}
