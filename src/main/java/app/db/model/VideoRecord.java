/*
 * Holds one video playback record in memory: current and total time, several identifiers and
 * metadata strings, an update timestamp and a remark. It extends DBFlow's BaseModel and is mostly
 * plain getters and setters. The one piece of logic is in setVideoIdParsingRemark, which can also
 * fill the remark from the first pipe-separated part of the videoId.
 */
package app.db.model;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class VideoRecord extends BaseModel {

    private int id;

    private int currTime;

    private int totalTime;

    private String videoId;

    private int videoDramaId;

    private String videoUrl;

    private String videoName;

    private int videoType;

    private int videoSession;

    private int videoPart;

    private String videoCover;

    private String videoDetail;

    private String videoJson;

    private String videoExt;

    private String videoActors;

    private Date updateTime;

    private String remark;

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
        return remark;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getVideoActors() {
        return videoActors;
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

    public String getVideoExt() {
        return videoExt;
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

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideoActors(String videoActors) {
        this.videoActors = videoActors;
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

    public void setVideoExt(String videoExt) {
        this.videoExt = videoExt;
    }

    public void setVideoId(String videoId) {
        // Never parses, so the remark is left as it was.
        setVideoIdParsingRemark(videoId, false);
    }

    // When parsingRemark is set, a videoId of the form "remark|..." also fills the remark with its first part.
    public void setVideoIdParsingRemark(String videoId, boolean parsingRemark) {
        // The id is stored before any parsing, so it is kept even when no remark is derived.
        this.videoId = videoId;
        // Any exception during parsing is swallowed, and the remark keeps its earlier value.
        try {
            if (parsingRemark) {
                if (!TextUtils.isEmpty(videoId)) {
                    if (videoId.contains("|")) {
                        // split takes a regex, so the pipe must be escaped. For example, "abc|123"
                        // gives ["abc","123"] and remark "abc". "|123" gives ["","123"] and sets
                        // the remark to an empty string. "abc|" gives ["abc"] because trailing
                        // empty parts are dropped, so the length is 1 and the remark is untouched.
                        String strs[] = videoId.split("\\|");
                        if (strs.length > 1) {
                            remark = strs[0];
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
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

    @Override
    public String toString() {
        // Lists every field except remark, and labels the actors value as videoAcotrs.
        return "VideoRecord{" +
                "id=" + id +
                ", currTime=" + currTime +
                ", totalTime=" + totalTime +
                ", updateTime=" + updateTime +
                ", videoId='" + videoId + '\'' +
                ", videoDramaId=" + videoDramaId +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoName='" + videoName + '\'' +
                ", videoType=" + videoType +
                ", videoSession=" + videoSession +
                ", videoPart=" + videoPart +
                ", videoCover='" + videoCover + '\'' +
                ", videoDetail='" + videoDetail + '\'' +
                ", videoJson='" + videoJson + '\'' +
                ", videoExt='" + videoExt + '\'' +
                ", videoAcotrs='" + videoActors + '\'' +
                '}';
    }
}
