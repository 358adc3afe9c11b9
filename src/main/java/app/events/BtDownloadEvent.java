package app.events;

/** Posted when a BT download task list has changed. */
public class BtDownloadEvent {
}
