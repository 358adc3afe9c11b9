package app.events;

/** Opens or closes the room panel. */
public class RoomCloseEvent {
    public boolean show;

    public RoomCloseEvent(boolean show) {
        this.show = show;
    }
}
