package app.events;

/** Posted when the danmu input dialog opens (closed = false) or closes (closed = true). */
public class InputDanmuEvent {
    public boolean closed;

    public InputDanmuEvent(boolean closed) {
        this.closed = closed;
    }
}
