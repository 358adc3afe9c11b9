/*
 * Plain data holder for a video-related record: text fields such as name, URL, cover, JSON and
 * actors, integer fields for type, session, part, drama id and two time counters, an end flag and
 * an update date. Each accessor only reads or writes its own field, with no validation, defaults
 * or derived values, so callers own consistency between fields. Extending DBFlow's BaseModel gives
 * instances save, update, delete and load calls that go through the model adapter DBFlow has
 * registered for this class.
 */
package app.db.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class DataRecord extends BaseModel {
    /**
     * Stays 0 until set; nothing here assigns it, so any key value must come from setId.
     */
    private int id;

    /**
     * totalTime and currTime are plain ints with no bounds, and nothing here keeps currTime at or
     * below totalTime.
     */
    private int totalTime;

    private String videoExt;

    private String videoCover;

    private String videoId;

    private String videoDetail;

    private String videoName;

    private String videoJson;

    private String videoUrl;

    private String videoActors;

    private String remark;

    private int videoType;

    private int videoSession;

    private int videoPart;

    /**
     * Exposed as isEnd() and setEnd(boolean), not as getter and setter names built from the field.
     */
    private boolean isEnd;

    private int videoDramaId;

    private int currTime;

    private Date updateTime;  // 更新时间

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCurrTime() {
        return currTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getVideoExt() {
        return videoExt;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoDetail() {
        return videoDetail;
    }

    public int getVideoDramaId() {
        return videoDramaId;
    }

    public String getVideoActors() {
        return videoActors;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * Stores the caller's Date reference as is, so later changes to that Date object show through
     * getUpdateTime.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideoExt(String videoExt) {
        this.videoExt = videoExt;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void setVideoDramaId(int videoDramaId) {
        this.videoDramaId = videoDramaId;
    }

    public void setVideoActors(String videoActors) {
        this.videoActors = videoActors;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

}
