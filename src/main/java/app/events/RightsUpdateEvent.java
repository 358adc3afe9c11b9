package app.events;

/** Posted when the user's rights changed. */
public class RightsUpdateEvent {
}
