package app.events;

/** Posted when the member's points or VIP state changed. */
public class MemberPointEvent {
}
