package app.events;

/** A list task action: type 0 = toggle edit mode. */
public class TaskEvent {
    public int type;

    public TaskEvent(int type) {
        this.type = type;
    }
}
