package app.events;

/** Posted when the unread message count changed. */
public class UnreadMsgEvent {
}
