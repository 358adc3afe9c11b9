package app.events;

/** Cast (DLNA) state: 0 = casting started, 2 = casting ended. */
public class DlnaEvent {
    public int state;

    public DlnaEvent(int state) {
        this.state = state;
    }
}
