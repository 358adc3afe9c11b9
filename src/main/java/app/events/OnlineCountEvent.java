package app.events;

/** The number of users online in the room. */
public class OnlineCountEvent {
    public int online;
    public int total;

    public OnlineCountEvent(int online, int total) {
        this.online = online;
        this.total = total;
    }
}
