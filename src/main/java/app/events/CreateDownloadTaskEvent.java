package app.events;

/** Posted when a download task has been created. */
public class CreateDownloadTaskEvent {
}
