package danmu;

import android.text.TextUtils;

import java.util.ArrayList;

/** Danmu display settings (static) and the danmu request parameters of the current video. */
public class DanmuConfig {
    public static float alpha = 1.0f;
    public static float textScale = 1.0f;
    /** Scroll speed level, 0-10. */
    public static int speed = 5;
    /** Max-lines level, 0-10. */
    public static int density = 5;
    /** Line height in dp. */
    public static float lineHeight = 24f;
    /** Share of the screen height used, 0-10. */
    public static int displayArea = 5;

    public int dramaId = -1;
    public String movieKey;
    public String title;
    public String movieName;
    public int episode;
    public ArrayList<String> urls = new ArrayList<>();
    /** Length, in seconds of play time, of one danmu request. */
    public long requestDuration = 3 * 60 * 60;
    /** Base display time of a danmu in ms, lengthened for long texts. */
    public float durationFactor = 3 * 1000f;
    public Object itemOption;

    public void apply() {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        if (dramaId == -1) {
            movieKey = null;
            return;
        }
        movieKey = dramaId + "_" + episode;
        if (TextUtils.isEmpty(movieName)) {
            movieName = title;
        }
    }
}
