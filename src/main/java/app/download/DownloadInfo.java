/*
 * Holds one download record as a plain set of fields with getters and setters and no logic of its
 * own. DownloadInfoAdapter maps each field to a column of the AriaDownloadInfo table, and
 * extending BaseModel ties the object to that library's persistence.
 */
package app.download;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DownloadInfo extends BaseModel {
	/**
	 * Primary key; it stays 0 until the row is inserted and the adapter's updateAutoIncrement
	 * writes back the generated value. The adapter's exists check treats any id of 0 or less as
	 * not stored.
	 */
	private int id;
	private int status;
	/**
	 * Stored as INTEGER columns; nothing here keeps downSize within totalSize.
	 */
	private long totalSize;
	private long downSize;
	private String name;
	private String downUrl;
	private String savePath;
	private String saveName;
	private String source;
	private String cover;
	private String brief;
	private String info;
	private String json;
	/**
	 * Both times are plain longs written and read unchanged; their unit is set by the callers.
	 */
	private long updateTime;
	private long addTime;

	public long getAddTime() {
		return addTime;
	}

	public String getBrief() {
		return brief;
	}

	public long getDownSize() {
		return downSize;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getInfo() {
		return info;
	}

	public String getJson() {
		return json;
	}

	public String getSaveName() {
		return saveName;
	}

	public String getCover() {
		return cover;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getSource() {
		return source;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getStatus() {
		return status;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
