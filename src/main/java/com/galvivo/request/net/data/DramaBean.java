/*
 * Holds one drama record as parsed from server JSON, where each @SerializedName gives the JSON key
 * for its field, plus a few fields that only the app itself sets. Nested beans carry the cover
 * image, the episode lists (videos and downloads), and the user's likes and favorites. Two views
 * are derived on request: getConfigDrama parses the config string into a DramaConfig, and
 * parseVideoSource or parseVideoTree groups the videos list into videoSourceData through
 * DramaUtils. clone builds a copy by writing the bean to JSON and parsing that JSON back.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.galvivo.request.utils.DramaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.utils.JsonParser;

public class DramaBean implements Serializable {
    @SerializedName("area")
    private String area;
    @SerializedName("brief")
    private String brief;
    @SerializedName("coverImage")
    private DramaCoverImageBean coverImage;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("id")
    private int id;
    @SerializedName("favoriteId")
    private int favoriteId;
    @SerializedName("intro")
    private String intro;
    @SerializedName("isHot")
    private boolean isHot;
    @SerializedName("isSeason")
    private boolean isSeason;
    @SerializedName("isSerial")
    private boolean isSerial;
    /**
     * Read from the JSON key "vip", not "isVip", so a payload must use "vip" for this flag to be
     * set.
     */
    @SerializedName("vip")
    private boolean isVip;
    @SerializedName("like")
    private int like;
    @SerializedName("name")
    private String name;
    @SerializedName("stars")
    private float stars;
    @SerializedName("starsCount")
    private int starsCount;
    /**
     * Deprecated together with its getter, but setType is not deprecated and toString still prints
     * the value; cateType1 and cateType2 are separate fields with their own keys.
     */
    @SerializedName("type")
    @Deprecated
    private int type;
    @SerializedName("cateType1")
    private int cateType1;
    @SerializedName("cateType2")
    private int cateType2;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("year")
    private int year;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("actor")
    private String actor;
    @SerializedName("tag")
    private String tag;
    @SerializedName("director")
    private String director;
    @SerializedName("remark")
    private String remark;
    @SerializedName("isEnd")
    private boolean isEnd;
    /**
     * Holds raw JSON text, not an object; getConfigDrama parses it again on every call.
     */
    @SerializedName("config")
    private String config;
    @SerializedName("videos")
    private List<DramaVideosBean> videos;
    @SerializedName("downloads")
    private List<DramaVideosBean> downloads;
    @SerializedName("userLikes")
    private List<DramaUserLikesBean> userLikes;
    /**
     * Filled from the JSON key "favorite", not "userFavorite".
     */
    @SerializedName("favorite")
    private List<DramaUserFavoriteBean> userFavorite;
    private long favoriteAddTime;
    /**
     * Null until parseVideoSource or parseVideoTree runs. After that it is a snapshot of videos at
     * that moment, so a later setVideos does not regroup it until one of those methods is called
     * again.
     */
    private ArrayList<VideoSourceData> videoSourceData;
    @SerializedName("vodPubdate")
    private String vodPubdate;

    /**
     * Starts brief as an empty string, so getBrief returns "" rather than null until something
     * else sets it.
     */
    public DramaBean() {
        this.brief = "";
    }

    /**
     * Copies by serializing to JSON and parsing the result back, so it never calls Object.clone
     * and does not need Cloneable. If either step throws, the stack trace is printed and null is
     * returned, so callers must check for null.
     */
    @Override
    public DramaBean clone() {
        try {
            String json = JsonParser.getInstance().toJson(this);
            return JsonParser.getInstance().fromJson(json, DramaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getBrief() {
        return brief;
    }

    public int getCateType1() {
        return cateType1;
    }

    public int getCateType2() {
        return cateType2;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Parses config into a new DramaConfig on each call. Changes made to the returned object are
     * not written back into the config string.
     */
    public DramaConfig getConfigDrama() {
        // Returns null for both a null and an empty config string without calling the parser.
        if(TextUtils.isEmpty(config))
            return null;

        DramaConfig data = null;
        // A parse failure is printed and swallowed, so null here means either "no config" or
        // "unparseable config", and callers cannot tell which.
        try {
            data = JsonParser.getInstance().fromJson(config, DramaConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public DramaCoverImageBean getCoverImage() {
        return coverImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDirector() {
        return director;
    }

    public List<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public long getFavoriteAddTime() {
        return favoriteAddTime;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public float getStars() {
        return stars;
    }

    public int getStarsCount() {
        return starsCount;
    }

    public String getTag() {
        return tag;
    }

    @Deprecated
    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<DramaUserFavoriteBean> getUserFavorite() {
        return userFavorite;
    }

    public List<DramaUserLikesBean> getUserLikes() {
        return userLikes;
    }

    public ArrayList<VideoSourceData> getVideoSourceData() {
        return videoSourceData;
    }

    public List<DramaVideosBean> getVideos() {
        return videos;
    }

    public String getVodPubdate() {
        return vodPubdate;
    }

    public int getYear() {
        return year;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isSeason() {
        return isSeason;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Replaces videoSourceData with DramaUtils.groupVideosBySource applied to the current videos
     * list with a false flag. Call it after videos is set, or the grouping reflects the old list.
     */
    public void parseVideoSource() {
        videoSourceData = DramaUtils.groupVideosBySource(getVideos(), false);
    }

    /**
     * Makes exactly the same call as parseVideoSource with the same arguments, so either method
     * leaves videoSourceData in the same state.
     */
    public void parseVideoTree() {
        videoSourceData = DramaUtils.groupVideosBySource(getVideos(), false);
    }

    public List<DramaVideosBean> parseVideoListForEpisode(String title) {
        return null;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCateType1(int cateType1) {
        this.cateType1 = cateType1;
    }

    public void setCateType2(int cateType2) {
        this.cateType2 = cateType2;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCoverImage(DramaCoverImageBean coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDownloads(List<DramaVideosBean> downloads) {
        this.downloads = downloads;
    }

    /**
     * Writes isEnd, the field that isEnd() reads.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setFavoriteAddTime(long favoriteAddTime) {
        this.favoriteAddTime = favoriteAddTime;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    /**
     * setHot and setIsHot both write the same isHot field.
     */
    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSeason(boolean season) {
        isSeason = season;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserFavorite(List<DramaUserFavoriteBean> userFavorite) {
        this.userFavorite = userFavorite;
    }

    public void setUserLikes(List<DramaUserLikesBean> userLikes) {
        this.userLikes = userLikes;
    }

    public void setVideos(List<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setVodPubdate(String vodPubdate) {
        this.vodPubdate = vodPubdate;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Lists and nested beans print through their own toString. The label "mVideoTree" is what
     * prints videoSourceData, and tempIndex is not included.
     */
    @Override
    public String toString() {
        return "DramaBean{" +
                "area='" + area + '\'' +
                ", coverImage=" + coverImage +
                ", createTime=" + createTime +
                ", id=" + id +
                ", favoriteId=" + favoriteId +
                ", intro='" + intro + '\'' +
                ", brief='" + brief + '\'' +
                ", isHot=" + isHot +
                ", isSeason=" + isSeason +
                ", isSerial=" + isSerial +
                ", isVip=" + isVip +
                ", like=" + like +
                ", name='" + name + '\'' +
                ", stars=" + stars +
                ", starsCount=" + starsCount +
                ", type=" + type +
                ", cateType1=" + cateType1 +
                ", cateType2=" + cateType2 +
                ", updateTime=" + vodPubdate +
                ", year=" + year +
                ", keyword='" + keyword + '\'' +
                ", actor='" + actor + '\'' +
                ", tag='" + tag + '\'' +
                ", director='" + director + '\'' +
                ", remark='" + remark + '\'' +
                ", isEnd=" + isEnd +
                ", config='" + config + '\'' +
                ", videos=" + videos +
                ", downloads=" + downloads +
                ", userLikes=" + userLikes +
                ", userFavorite=" + userFavorite +
                ", favoriteAddTime=" + favoriteAddTime +
                ", mVideoTree=" + videoSourceData +
                '}';
    }

    /**
     * Public, has no accessors or JSON key, and is not printed by toString; callers read and write
     * it directly.
     */
    public int tempIndex;
}
