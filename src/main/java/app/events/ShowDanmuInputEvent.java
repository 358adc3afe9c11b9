package app.events;

/** Asks the player page to show the danmu input. */
public class ShowDanmuInputEvent {
}
