package app.events;

/** A web page action: type 0 = open url. */
public class UrlEvent {
    public int type;
    public String url;

    public UrlEvent(int type) {
        this.type = type;
    }
}
