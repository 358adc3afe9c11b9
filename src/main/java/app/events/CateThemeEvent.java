package app.events;

/** Posted when a category page switches its colourful header mode. */
public class CateThemeEvent {
    public boolean colorful;
    public int cateId;

    public CateThemeEvent(boolean colorful, int cateId) {
        this.colorful = colorful;
        this.cateId = cateId;
    }

    public boolean isColorful() {
        return colorful;
    }

    public int getCateId() {
        return cateId;
    }
}
