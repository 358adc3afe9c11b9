/*
 * Row object for the SearchRecord table, holding an auto-increment id, a search key, a count and
 * an update date, mapped to SQL by SearchRecordAdapter. Setters only store values; nothing here
 * increments count or stamps updateTime, so callers must do both before saving.
 */
package app.db.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * 搜索记录
 *
 */
public class SearchRecord extends BaseModel {

    // 主键
    private int id;

    // 搜索关键字
    private String key;

    // 搜索次数
    private int count;

    // 更新时间
    private Date updateTime;

    public SearchRecord() {
        super();
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return this.id;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
