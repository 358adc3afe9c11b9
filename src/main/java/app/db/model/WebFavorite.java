/*
 * Plain data holder for a saved website entry: an int id plus the site's link, name, icon and the
 * time it was added, with only getters and setters. Extending BaseModel lets instances be saved
 * and deleted through DBFlow, with WebFavoriteAdapter mapping each field to its column.
 */
package app.db.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebFavorite extends BaseModel {

    /**
     * WebFavoriteAdapter writes the generated key here after an insert, and its exists treats 0 or
     * less as not yet stored.
     */
    private int id;
    //网站链接
    private String siteUrl;
    //网站名称
    private String siteName;
    //网站图标
    private String siteIcon;

    //添加时间
    private Date addTime;

    public Date getAddTime() {
        return addTime;
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public int getId() {
        return id;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
