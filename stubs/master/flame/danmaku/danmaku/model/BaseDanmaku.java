// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): one danmaku, its text, look and show time.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize = 25f;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    /** Time on screen in ms, before the context's scroll speed factor. */
    public long duration;
    public float paintWidth = -1;
    public float paintHeight = -1;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
