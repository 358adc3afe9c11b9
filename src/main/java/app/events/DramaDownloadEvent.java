package app.events;

/** Asks the player page to download the current episode. */
public class DramaDownloadEvent {
}
