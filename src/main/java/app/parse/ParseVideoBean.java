/*
 * Holds a video-parse result that Gson fills from JSON keys such as "playUrl", "headers" and
 * "androidPlayCore". The result is the request headers, play URL, message, fit and mirror modes,
 * timeout, direct flag and a play-core string. The getters turn the raw values into player
 * settings: an integer core type clamped to 1..5, an http-URL check, and a boolean for the direct
 * flag. The videosBean field has no serialized-name annotation.
 */
package app.parse;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.request.net.data.DramaVideosBean;

import java.util.HashMap;

public class ParseVideoBean {
    @SerializedName(value = "headers")
    public HashMap<String, String> headers;

    @SerializedName(value = "playUrl")
    private String playUrl;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "fitMode")
    private int fitMode;

    @SerializedName(value = "mirrorMode")
    private int mirrorMode;

    @SerializedName(value = "timeout")
    private int timeout;

    @SerializedName(value = "direct")
    private int direct;

    @SerializedName(value = "androidPlayCore")
    private String playCore;

    public DramaVideosBean videosBean;

    public int getFitMode() {
        return fitMode;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Parses playCore as an integer and falls back to 1 when it is null, not numeric, or outside
     * 1..5. For example, "3" gives 3, while "7", "0", "abc" and null all give 1.
     */
    public int getPlayCoreType() {
        try {
            int type = Integer.parseInt(playCore);
            if (type < 1 || type > 5)
                return 1;
            return type;
        } catch (Exception e) {
        }
        return 1;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isHttpPlayUrl() {
        return !TextUtils.isEmpty(playUrl) && playUrl.toLowerCase().startsWith("http");
    }

    public boolean isDirect() {
        // Only the value 1 counts as direct; 0 and every other value give false.
        return direct == 1;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPlayCore(String playCore) {
        this.playCore = playCore;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "ParseVideoBean{" +
                "videoHeaders=" + headers +
                ", playUrl='" + playUrl + '\'' +
                ", msg='" + msg + '\'' +
                ", fitMode=" + fitMode +
                ", mirrorMode=" + mirrorMode +
                ", timeout=" + timeout +
                ", direct=" + direct +
                ", playCore='" + playCore + '\'' +
                ", videosBean=" + videosBean +
                '}';
    }
}
