package app.events;

/** Posted when the auto-close timer ends playback and the app should exit. */
public class AppCloseEvent {
}
