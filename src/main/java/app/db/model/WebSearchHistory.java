/*
 * Plain DBFlow model holding one search-history row: an auto-assigned id, a keyword, an engine and
 * an update time.
 */
package app.db.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebSearchHistory extends BaseModel {

  /**
   * Zero until an insert assigns it; the adapter's exists check treats zero or below as not
   * stored.
   */
  private int id;

  private String keyword;

  private String engine;

  /**
   * Stored as an INTEGER through the adapter's Date converter.
   */
  private Date updateTime;

  public String getEngine() {
    return engine;
  }

  public String getKeyword() {
    return keyword;
  }

  public void setEngine(String engine) {
    this.engine = engine;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
  public int getId() {
    return id;
  }

  public Date getUpdateTime() {
    return updateTime;
  }
  public void setId(int id) {
    this.id = id;
  }
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

}
