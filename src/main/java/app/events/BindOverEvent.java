package app.events;

/** Posted (sticky) when the room socket has finished binding the user. */
public class BindOverEvent {
}
