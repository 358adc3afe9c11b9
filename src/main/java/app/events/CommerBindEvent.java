package app.events;

/** Posted when the user has joined the room, as guest or as owner. */
public class CommerBindEvent {
    public boolean isGuest;

    public CommerBindEvent(boolean isGuest) {
        this.isGuest = isGuest;
    }
}
