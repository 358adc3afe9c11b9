package app.events;

/** Posted when a feedback has been submitted. */
public class FeedbackSuccessEvent {
}
