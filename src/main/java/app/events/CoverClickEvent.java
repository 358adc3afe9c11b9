package app.events;

/** Posted when the drama cover is clicked, to preview the image. */
public class CoverClickEvent {
    public String images;

    public CoverClickEvent(String images) {
        this.images = images;
    }
}
