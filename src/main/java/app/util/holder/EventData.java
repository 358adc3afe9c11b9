package app.util.holder;

public class EventData {

    public int value;

    public EventData(int v) {
        this.value = v;
    }
}
