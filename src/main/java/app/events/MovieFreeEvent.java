package app.events;

/** Free-time state of the movie; type 3 = unlocked, playback may go on. */
public class MovieFreeEvent {
    public int type;

    public MovieFreeEvent(int type) {
        this.type = type;
    }
}
