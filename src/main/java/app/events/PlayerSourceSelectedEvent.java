package app.events;

/** A play source chosen from a source list, by source name or list position; type tells which list. */
public class PlayerSourceSelectedEvent {
    public String source;
    public int position;
    public int type;

    public PlayerSourceSelectedEvent(String source, int type) {
        this.source = source;
        this.type = type;
    }

    public PlayerSourceSelectedEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
