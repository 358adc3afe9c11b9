package app.events;

/** Posted when the player seeks. */
public class PlayerSeekEvent {
}
