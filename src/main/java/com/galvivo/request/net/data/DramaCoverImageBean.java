/*
 * Describes one cover image (size, order, selection flag, full path and thumbnail path) as parsed
 * from JSON. Its one piece of logic falls back to the full image path when no thumbnail path is
 * given.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaCoverImageBean implements Serializable {
    @SerializedName("height")
    private int height;
    @SerializedName("id")
    private int id;
    @SerializedName("order")
    private int order;
    @SerializedName("path")
    private String path;
    @SerializedName("select")
    private boolean select;
    @SerializedName("thumbnailPath")
    private String thumbnailPath;
    @SerializedName("width")
    private int width;

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns path when thumbnailPath is null or "". For example, thumbnailPath "" with path
     * "a.jpg" gives "a.jpg". If both are empty, the result is the raw path, which may be null.
     */
    public String getThumbnailPath() {
        if(TextUtils.isEmpty(thumbnailPath)){
            return path;
        }
        return thumbnailPath;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelect() {
        return select;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints the raw thumbnailPath field, not the fallback value from getThumbnailPath, so it can
     * show null or empty where the getter returns path.
     */
    @Override
    public String toString() {
        return "DramaCoverImageBean{" +
                "height=" + height +
                ", id=" + id +
                ", order=" + order +
                ", path='" + path + '\'' +
                ", select=" + select +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", width=" + width +
                '}';
    }
}
