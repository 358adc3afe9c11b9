package app.events;

/** A change of data state; key names the source when set. */
public class DataState {
    public int type;
    public String key;

    public DataState(int type) {
        this.type = type;
    }
}
