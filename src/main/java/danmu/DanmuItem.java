package danmu;

/** One danmu to show: text, timing and look. */
public class DanmuItem {
    public long id;
    public int type;
    public CharSequence text;
    public int offset;
    /** Play position, in seconds, at which it shows. */
    public long time;
    /** How long it stays on screen, in ms. */
    public long duration;
    public int textColor;
    public int shadowColor;
    /** Sent by this user: drawn with a border and first priority. */
    public boolean isSelf;
    public float textSize;
    public int randomValue;
    public Object option;

    /** Lengthens the base duration in proportion to how much of maxLen the text fills. */
    public void computeDuration(int len, int maxLen, float base) {
        float ratio = maxLen > 0 ? Math.min(len, maxLen) / (float) maxLen : 0f;
        duration = (long) (base * (1f + ratio));
    }
}
