package app.events;

/** Posted when a tag page's banner shows another item. */
public class BannerSwitchEvent {
    public int tagPagePos;
    public int index;

    public BannerSwitchEvent(int tagPagePos, int index) {
        this.tagPagePos = tagPagePos;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
