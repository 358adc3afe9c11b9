package app.events;

/** Opens or closes the movie detail drawer. */
public class MovieCloseEvent {
    public boolean show;

    public MovieCloseEvent(boolean show) {
        this.show = show;
    }
}
