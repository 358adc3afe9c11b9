/*
 * Row object for the KeyValueCache table: an auto-increment id, a text key, value and extension,
 * and an update date. KeyValueCacheAdapter binds these fields to SQL, fills them back from cursors
 * and creates instances through the no-argument constructor.
 */
package app.db.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * 键值缓存
 *
 */
public class KeyValueCache extends BaseModel {

    // 主键
    private int id;

    // 缓存键
    private String cacheKey;

    // 缓存值
    private String cacheValue;

    // 扩展
    private String cacheExt;

    // 更新时间
    private Date updateTime;

    public KeyValueCache() {
        super();
    }

    public String getCacheExt() {
        return cacheExt;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public void setCacheExt(String cacheExt) {
        this.cacheExt = cacheExt;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }

    public int getId() {
        return this.id;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    /**
     * The adapter writes the generated row id back here after an insert; while it is 0 or below,
     * the adapter's exists check returns false without querying.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
