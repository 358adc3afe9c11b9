package app.events;

/** A user who left the room (sticky). */
public class UserExitEvent {
    public long userId;

    public UserExitEvent(long userId) {
        this.userId = userId;
    }
}
