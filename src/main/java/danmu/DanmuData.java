package danmu;

import com.google.gson.annotations.SerializedName;

/** One danmu record from the server or a third-party source. */
public class DanmuData {
    @SerializedName("id")
    private long id;
    @SerializedName("time")
    private int time;
    @SerializedName("content")
    private String content;
    @SerializedName("attrs")
    private String attrs;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttrs() {
        return attrs;
    }

    /** Sets the attribute string; a plain colour is an attribute string of a scrolling danmu. */
    public void setColor(String color) {
        this.attrs = color;
    }
}
