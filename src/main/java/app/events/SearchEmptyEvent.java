package app.events;

/** Posted when a search tab has no result. */
public class SearchEmptyEvent {
}
