package app.events;

/** Posted when loading the home categories has ended. */
public class HomeTagDataEvent {
    public boolean success;

    public HomeTagDataEvent(boolean success) {
        this.success = success;
    }
}
