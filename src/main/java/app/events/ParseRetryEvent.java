package app.events;

/** Asks for the play url to be parsed again. */
public class ParseRetryEvent {
}
