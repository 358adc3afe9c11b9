/*
 * Describes one playable video entry of a drama (file path, title, media details, source labels,
 * season and episode) as parsed from JSON, plus client-only state such as playability, download,
 * selection and current position. Ordering is by episode number only, and equality is by drama id,
 * path and sourceCn. Several getters substitute defaults for empty fields: path becomes "", source
 * becomes a fixed label, sourceCn falls back to source, and titleOld falls back to title.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DramaVideosBean implements Comparable<DramaVideosBean>,
        Serializable {
    @SerializedName("path")
    private String path;
    @SerializedName("title")
    private String title;
    @SerializedName("size")
    private long size;
    @SerializedName("time")
    private long time;
    @SerializedName("fps")
    private int fps;
    @SerializedName("height")
    private int height;
    @SerializedName("frame")
    private int frame;
    @SerializedName("width")
    private int width;
    @SerializedName("format")
    private String format;
    @SerializedName("type")
    private int type;
    @SerializedName("source")
    private String source;
    @SerializedName("sourceCn")
    private String sourceCn;
    /**
     * Client-side flag with no JSON key; it starts true until setPlayable changes it.
     */
    private boolean playable = true;
    /**
     * Client-side flag with no JSON key; it starts false.
     */
    private boolean hasDownload = false;
    @SerializedName("season")
    private int season;
    @SerializedName("episode")
    private int episode;
    // 是否vip视频
    @SerializedName("isVip")
    private boolean isVip;
    @SerializedName("dramaId")
    private int dramaId;
    /**
     * Has no JSON key; it is set only through setCurTime.
     */
    private int curTime;
    @SerializedName("titleOld")
    private String titleOld;
    /**
     * UI selection state with no JSON key; it starts false.
     */
    private boolean isSelected;

    /**
     * Starts path as "" so a bean built here has a non-null path.
     */
    public DramaVideosBean() {
        this.path = "";
    }

    @Override
    @NonNull
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares only episode numbers, so sorting orders a list by episode (for example 3, 1, 2
     * becomes 1, 2, 3). Entries with the same episode but a different season or source compare as
     * 0. Integer.compare avoids the overflow that subtracting two ints could cause.
     */
    @Override
    public int compareTo(@NonNull DramaVideosBean b) {
        int result = Integer.compare(getEpisode(), b.getEpisode());
        return result;
    }

    /**
     * Two entries are equal only when dramaId, the raw path field and the raw sourceCn field all
     * match. Raw fields are compared, not getter results, so a null path and a "" path count as
     * different even though getPath returns "" for both.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DramaVideosBean that = (DramaVideosBean) obj;

        boolean f1 = this.dramaId != that.dramaId;
        if (f1)
            return false;

        // Objects.equals treats two nulls as equal, so two entries with null paths pass this
        // check.
        boolean f2 = !Objects.equals(this.path, that.path);
        if (f2)
            return false;

        boolean f4 = !Objects.equals(this.sourceCn, that.sourceCn);
        if (f4)
            return false;
        return true;
    }

    public int getCurTime() {
        return curTime;
    }

    public int getDramaId() {
        return dramaId;
    }

    public int getEpisode() {
        return episode;
    }

    public String getFormat() {
        return format;
    }

    public int getFps() {
        return fps;
    }

    public int getFrame() {
        return frame;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Never returns null: a null or empty path becomes "".
     */
    public String getPath() {
        return (TextUtils.isEmpty(path) ? "" : path);
    }

    public int getSeason() {
        return season;
    }

    /**
     * Builds a shorter text than toString with only the identifying fields, all printed as raw
     * values without the getter defaults.
     */
    public String getShortInfo() {
        String t = "DramaVideosBean{" +
                "title='" + title + '\'' +
                ", titleOld='" + titleOld + '\'' +
                ", path='" + path + '\'' +
                ", source='" + source + '\'' +
                ", sourceCn='" + sourceCn + '\'' +
                ", season=" + season +
                ", episode=" + episode +
                ", dramaId=" + dramaId +
                '}';

        return t;

    }

    public long getSize() {
        return size;
    }

    /**
     * A null or empty source is replaced by a fixed label, so this never returns null or "".
     */
    public String getSource() {
        return (TextUtils.isEmpty(source) ? "高清" : source);
    }

    /**
     * Falls back in a chain: sourceCn if non-empty, else source, else the fixed label from
     * getSource. For example, sourceCn null and source "x" gives "x"; with both empty it gives the
     * label.
     */
    public String getSourceCn() {
        return TextUtils.isEmpty(sourceCn) ? getSource() : sourceCn;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prefers titleOld, then title, then "". Only titleOld is trimmed; a title taken as the
     * fallback is returned as stored.
     */
    public String getTitleOld() {
        if (TextUtils.isEmpty(titleOld)) {
            if (TextUtils.isEmpty(title)) {
                return "";
            }
            return title;
        }
        // A titleOld made only of spaces passes the isEmpty check above and trims to "", so the
        // result is "" even when title has text.
        return titleOld.trim();
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {

        return Objects.hash(title, path, source, sourceCn);
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceCn(String sourceCn) {
        this.sourceCn = sourceCn;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleOld(String titleOld) {
        this.titleOld = titleOld;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "DramaVideosBean{" +
                "title='" + title + '\'' +
                ", titleOld='" + titleOld + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", time=" + time +
                ", fps=" + fps +
                ", height=" + height +
                ", width=" + width +
                ", frame=" + frame +
                ", format='" + format + '\'' +
                ", type=" + type +
                ", source='" + source + '\'' +
                ", sourceCn='" + sourceCn + '\'' +
                ", season=" + season +
                ", episode=" + episode +
                ", isVip=" + isVip +
                ", dramaId=" + dramaId +
                ", curTime=" + curTime +
                ", playable=" + playable +
                ", isSelected=" + isSelected +
                ", hasDownload=" + hasDownload +
                '}';
    }
}
